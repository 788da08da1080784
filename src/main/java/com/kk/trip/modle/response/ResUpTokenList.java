/*
 * Serializable holder for a list of UpToken entries; the setter stores the caller's list, not a
 * copy.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.UpToken;

import java.io.Serializable;
import java.util.List;

public class ResUpTokenList implements Serializable{
    private List<UpToken> tokenList;

    public List<UpToken> getTokenList() {
        return tokenList;
    }

    public void setTokenList(List<UpToken> tokenList) {
        this.tokenList = tokenList;
    }
}
