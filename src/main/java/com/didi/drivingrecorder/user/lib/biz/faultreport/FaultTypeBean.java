/*
 * Wraps one fault category together with a selection flag that starts false. A list of these can
 * track which categories are picked, while the category data itself stays in the shared enum
 * constant.
 */
package com.didi.drivingrecorder.user.lib.biz.faultreport;

import com.didi.drivingrecorder.user.lib.biz.model.FaultTypeBeanEnum;

import java.io.Serializable;

public class FaultTypeBean implements Serializable {

    private FaultTypeBeanEnum faultTypeBeanEnum;
    /**
     * The only state owned by this object; the wrapped enum constant is shared by every bean that
     * refers to it.
     */
    private boolean isSelected;

    public FaultTypeBean(FaultTypeBeanEnum faultTypeBeanEnum) {
        this.faultTypeBeanEnum = faultTypeBeanEnum;
        this.isSelected = false;
    }

    public FaultTypeBeanEnum getFaultTypeBeanEnum() {
        return faultTypeBeanEnum;
    }

    public void setFaultTypeBeanEnum(FaultTypeBeanEnum faultTypeBeanEnum) {
        this.faultTypeBeanEnum = faultTypeBeanEnum;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
