package com.evlarix.astrolabe.api;

/**
 * Until set, hasMore reads false, and page and total read 0.
 */
public class PagingInfo implements ApiModel {
    private boolean hasMore;
    private int page;
    private int total;

    public int getPage() {
        return this.page;
    }

    public int getTotal() {
        return this.total;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setPage(int i) {
        this.page = i;
    }

    public void setHasMore(boolean z) {
        this.hasMore = z;
    }

    public void setTotal(int i) {
        this.total = i;
    }
}
