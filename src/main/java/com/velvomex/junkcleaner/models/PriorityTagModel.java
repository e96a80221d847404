/*
 * Pairs a tag with a float score and sorts tags from highest score to lowest.
 */
package com.velvomex.junkcleaner.models;

public class PriorityTagModel implements Comparable<PriorityTagModel> {

    float score;
    String tag;

    public PriorityTagModel(String tag, float score) {
        this.score = score;
        this.tag = tag;
    }

    /**
     * Higher scores come first: comparing 0.9 with 0.4 returns -1, the reverse returns 1, and
     * equal scores return 0.
     */
    @Override
    public int compareTo(PriorityTagModel another) {
        if (this.score == another.score) {
            return 0;
        }
        return this.score > another.score ? -1 : 1;
    }

    public float getScore() {
        return score;
    }

    public String getTag() {
        return tag;
    }

    public void setScore(float value) {
        score = value;
    }

    public void setTag(String value) {
        tag =value;
    }


}
