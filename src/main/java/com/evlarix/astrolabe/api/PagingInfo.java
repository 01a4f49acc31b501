/*
 * Paging state from a response: current page, total count and a more-pages flag, which read 0, 0
 * and false until their setters run.
 */
package com.evlarix.astrolabe.api;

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

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
