/*
 * Value object for a blacklisted ad. Equality covers both ident and updateTime, so the same ident
 * with a different update time is a separate entry.
 */
package com.jalnoren.plugin.googlead.bean;

import android.text.TextUtils;

import java.util.Objects;

/**
 * One blacklisted ad, by ident and the update time it had when blacklisted.
 */
public class BlackAppBean {
    private String ident;
    private String updateTime;

    public BlackAppBean(String ident, String updateTime) {
        this.ident = ident;
        this.updateTime = updateTime;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlackAppBean)) {
            return false;
        }
        BlackAppBean other = (BlackAppBean) o;
        // TextUtils.equals treats two nulls as equal, so beans with null fields can still match.
        return TextUtils.equals(ident, other.ident) && TextUtils.equals(updateTime, other.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal beans land in the same hash
        // bucket.
        return Objects.hash(ident, updateTime);
    }
}
