package com.didi.sdk.view.dialog;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

/**
 * The parts a FreeDialog is built from: title, buttons, window placement.
 */
public class FreeDialogParam {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public interface OnClickListener {
        void onClick(FreeDialog dialog, View view);
    }

    public static class Title {
        final String text;
        Typeface typeface;

        Title(String text) {
            this.text = text;
        }

        public static class Builder {
            private final Title title;

            public Builder(String text) {
                title = new Title(text);
            }

            public Builder setTypeface(Typeface typeface) {
                title.typeface = typeface;
                return this;
            }

            public Title build() {
                return title;
            }
        }
    }

    public static class Button {
        final String text;
        int textColor;
        boolean hasTextColor;
        OnClickListener listener;

        Button(String text) {
            this.text = text;
        }

        public static class Builder {
            private final Button button;

            public Builder(String text) {
                button = new Button(text);
            }

            public Builder setTextColor(int color) {
                button.textColor = color;
                button.hasTextColor = true;
                return this;
            }

            public Builder setOnClickListener(OnClickListener listener) {
                button.listener = listener;
                return this;
            }

            public Button build() {
                return button;
            }
        }
    }

    public static class WindowParam {
        int gravity = Gravity.CENTER;
        int width;

        public static class Builder {
            private final WindowParam param = new WindowParam();

            public Builder setGravity(int gravity) {
                param.gravity = gravity;
                return this;
            }

            /**
             * A width in pixels, or -1 (MATCH_PARENT) for the full width.
             */
            public Builder setWidth(int width) {
                param.width = width;
                return this;
            }

            public WindowParam build() {
                return param;
            }
        }
    }
}
