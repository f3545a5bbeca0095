/*
 * Describes one layer of a composed share-income image as plain strings. A layer is either text
 * drawn on a base image (type 1) or a second image laid over it (type 2). Sizes, offsets, text
 * size and color all stay text, so a value that is not a number is not rejected here.
 */
package com.yg.wz.multibase.net.bean;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * One layer of a composed share-income image, parsed from the page's JSON. Numbers are kept as
 * text and parsed where they are used.
 */
public class ShareIncomeInfo extends BaseEntity {
    private String type; //类型：1 图上写字，2 图上叠图
    private String baseImgUrl; //底图url
    /**
     * Width and height of the base image; both stay null until set.
     */
    private String baseImgWidth;
    private String baseImgHeight;
    private String imgUrl; //叠加图url
    /**
     * Size of the overlay image, which belongs to type 2 layers.
     */
    private String imgWidth;
    private String imgHeight;
    private String text; //文字
    /**
     * Text size for type 1 layers, held as text such as "24".
     */
    private String textSize;
    private String textColor; //#RRGGBB
    private String distancex; //x偏移
    private String distancey; //y偏移

    /**
     * Returns "1" or "2" as text, not an int; any other value is returned unchanged.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBaseImgUrl() {
        return baseImgUrl;
    }

    public void setBaseImgUrl(String baseImgUrl) {
        this.baseImgUrl = baseImgUrl;
    }

    public String getBaseImgWidth() {
        return baseImgWidth;
    }

    public void setBaseImgWidth(String baseImgWidth) {
        this.baseImgWidth = baseImgWidth;
    }

    public String getBaseImgHeight() {
        return baseImgHeight;
    }

    public void setBaseImgHeight(String baseImgHeight) {
        this.baseImgHeight = baseImgHeight;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    /**
     * Returned unparsed, for example "#FF0000" for red.
     */
    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * Offsets are strings such as "10"; this bean fixes no unit for them.
     */
    public String getDistancex() {
        return distancex;
    }

    public void setDistancex(String distancex) {
        this.distancex = distancex;
    }

    public String getDistancey() {
        return distancey;
    }

    public void setDistancey(String distancey) {
        this.distancey = distancey;
    }

    @Override
    public String toString() {
        // Prints all twelve fields, including the urls and the text, for logs.
        return "ShareIncomeInfo{" +
                "type='" + type + '\'' +
                ", baseImgUrl='" + baseImgUrl + '\'' +
                ", baseImgWidth='" + baseImgWidth + '\'' +
                ", baseImgHeight='" + baseImgHeight + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgWidth='" + imgWidth + '\'' +
                ", imgHeight='" + imgHeight + '\'' +
                ", text='" + text + '\'' +
                ", textSize='" + textSize + '\'' +
                ", textColor='" + textColor + '\'' +
                ", distancex='" + distancex + '\'' +
                ", distancey='" + distancey + '\'' +
                '}';
    }
}
