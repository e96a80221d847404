/*
 * Describes one card for a paged view: text content, like, dislike and share counts held as
 * strings, an id, an offset, a card type and an optional MultiMediaModel attachment. A short
 * constructor sets only the card type and offset, while the full constructor fills every field at
 * once. Later changes go through setters; body, tag, card type and offset have none, so those are
 * fixed at construction.
 */
package com.velvomex.junkcleaner.models.viewpagermodel;

public class ViewPagerModel {

    private String body;
    private String canLike;
    private String disLikeCount;
    private String likeCount;
    private String shareCount;
    private String tag;
    private String title;
    private String url;

    private int id;
    private int offSet;
    private int cardType;

    private MultiMediaModel multiMediaModel;

    /**
     * Only card type and offset are set here. For a card built this way, every String getter and
     * getMultiMediaModel return null, and getId returns 0.
     */
    public ViewPagerModel(int cardType, int offSet) {
        this.cardType = cardType;
        this.offSet = offSet;
    }

    /**
     * The argument order does not follow the field order, and body comes after title. Swapping two
     * adjacent String arguments still compiles without complaint, so match this signature exactly.
     */
    public ViewPagerModel(int id, String canLike, String likeCount, String disLikeCount, String shareCount, String title, String body, String tag, String url, MultiMediaModel multiMediaModel, int offSet, int cardType) {
        this.id = id;
        this.disLikeCount = disLikeCount;
        this.tag = tag;
        this.url = url;
        this.body = body;
        this.canLike = canLike;
        this.likeCount = likeCount;
        this.shareCount = shareCount;
        this.title = title;
        this.offSet = offSet;
        this.cardType = cardType;
        this.multiMediaModel = multiMediaModel;
    }

    public String getBody() {
        return body;
    }

    public String getCanLike() {
        return canLike;
    }

    public int getCardType() {
        return cardType;
    }

    public String getDisLikeCount() {
        return disLikeCount;
    }

    public int getId() {
        return id;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public MultiMediaModel getMultiMediaModel() {
        return multiMediaModel;
    }

    public int getOffSet() {
        return offSet;
    }

    public String getShareCount() {
        return shareCount;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCanLike(String canLike) {
        this.canLike = canLike;
    }

    public void setDisLikeCount(String disLikeCount) {
        this.disLikeCount = disLikeCount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setMultiMediaModel(MultiMediaModel multiMediaModel) {
        this.multiMediaModel = multiMediaModel;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
