/*
 * Holds one grid icon entry: display name, image URL or local Drawable, target page URL, function
 * id, sort order, red-dot flag and agreement data. It is Serializable, with the Drawable marked
 * transient so it is left out of the serialized form. equals and hashCode compare the name, both
 * URLs, id, sort, dot flag and Drawable. IconAdapter uses equals to decide whether a new list
 * needs a redraw.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.main;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class IconBean implements Serializable {
    /**
     * iconName
     */
    private String name;

    /**
     * iconUrl
     */
    private String iconUrl;

    /**
     * 对应界面的url
     */
    private String url;

    /**
     * iconId
     */
    private Integer functionId;

    /**
     * Not part of equals or hashCode, so a change here alone does not make two icons unequal or
     * trigger an IconAdapter redraw.
     */
    private List<Integer> agreementTemplateId;

    /**
     * 应用排序
     */
    private Integer sort;

    /**
     * 是否显示小红点
     */
    private int isDotVisible;

    /**
     * Like agreementTemplateId, this flag is left out of equals and hashCode.
     */
    private boolean isCheckAgreement;

    public boolean isCheckAgreement() {
        return isCheckAgreement;
    }

    public void setCheckAgreement(boolean checkAgreement) {
        isCheckAgreement = checkAgreement;
    }

    public List<Integer> getAgreementTemplateId() {
        return agreementTemplateId;
    }

    public void setAgreementTemplateId(List<Integer> agreementTemplateId) {
        this.agreementTemplateId = agreementTemplateId;
    }

    /**
     * transient keeps the Drawable out of Java serialization, so a deserialized bean has a null
     * drawable and IconAdapter then loads iconUrl instead.
     */
    private transient Drawable drawable;

    public Drawable getDrawable() {
        return drawable;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getId and setId read and write functionId.
     */
    public Integer getId() {
        return functionId;
    }

    public void setId(Integer id) {
        this.functionId = id;
    }


    public int getTipsVisible() {
        return isDotVisible;
    }

    /**
     * Takes an Integer but stores an int, so passing null fails with a NullPointerException on
     * unboxing. IconAdapter shows the red dot only when the stored value is 1.
     */
    public void setTipVisible(Integer tipVisible) {
        this.isDotVisible = tipVisible;
    }

    /**
     * The Drawable is compared with its own equals, which is reference identity unless a subclass
     * overrides it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconBean iconBean = (IconBean) o;
        return isDotVisible == iconBean.isDotVisible &&
                Objects.equals(name, iconBean.name) &&
                Objects.equals(iconUrl, iconBean.iconUrl) &&
                Objects.equals(url, iconBean.url) &&
                Objects.equals(functionId, iconBean.functionId) &&
                Objects.equals(sort, iconBean.sort) &&
                Objects.equals(drawable, iconBean.drawable);
    }

    /**
     * Uses the same seven fields as equals, so equal beans hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, iconUrl, url, functionId, sort, isDotVisible, drawable);
    }
}
