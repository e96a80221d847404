/*
 * Describes one action with an id, a coin cost, a coin payout and a mutable enabled flag. Equality
 * and hash use the id alone, and compareTo orders features by cost, ascending. A feature is
 * affordable only when it is enabled and its cost does not exceed the balance; for example, cost
 * 400 at balance 400 is affordable.
 */
package com.velvomex.junkcleaner.feature;

import androidx.annotation.NonNull;

public class Feature implements Comparable<Feature> {
    private final int mId;
    private final int mInputCoin;
    private final int mOutputCoin;
    private boolean mEnabled;

    Feature(int featureId, int inputCoin, int outputCoin, boolean enabled) {
        mId = featureId;
        mInputCoin = inputCoin;
        mOutputCoin = outputCoin;
        mEnabled = enabled;
    }

    int getInputCoin() {
        return mInputCoin;
    }

    int getOutputCoin() {
        return mOutputCoin;
    }

    boolean isAffordable(int balance) {
        return mEnabled && mInputCoin <= balance;
    }

    @Override
    public int compareTo(@NonNull Feature feature) {
        return this.mInputCoin - feature.mInputCoin;
    }

    void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Feature) {
            Feature feature = (Feature) o;
            return mId == feature.mId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
