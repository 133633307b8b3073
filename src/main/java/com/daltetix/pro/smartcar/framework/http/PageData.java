/*
 * Gson-mapped page of results: the item list plus current page, page count, page size and total
 * count, all kept as the strings they arrive as in JSON. Chaining setters and the full constructor
 * let code build a page by hand. RxHttpResult reads items and total when it reports a page.
 */
package com.daltetix.pro.smartcar.framework.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description  分页参数
 */
public class PageData<T> {
    //数据列表
    @SerializedName("items")
    public List<T> items;
    //当前页
    @SerializedName("currentPage")
    private String currentPage;
    //总页数
    @SerializedName("totalPages")
    private String totalPages;
    //每页条数
    @SerializedName("itemsPerPage")
    private String pageSize;
    //总记录数
    @SerializedName("totalItems")
    private String total;

    /**
     * Each setter returns this so calls can be chained, e.g. new
     * PageData<T>().setItems(list).setTotal("37").
     */
    public PageData<T> setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public PageData<T> setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public PageData<T> setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PageData<T> setTotal(String total) {
        this.total = total;
        return this;
    }

    public PageData<T> setTotalPages(String totalPages) {
        this.totalPages = totalPages;
        return this;
    }

    public String toString() {
        return "PageData(items=" + this.getItems() + ", currentPage=" + this.getCurrentPage() + ", totalPages=" + this.getTotalPages() + ", pageSize=" + this.getPageSize() + ", total=" + this.getTotal() + ")";
    }

    public PageData() {
    }

    /**
     * pageSize corresponds to the JSON key itemsPerPage and total to totalItems, so this fills the
     * same fields Gson does.
     */
    public PageData(List<T> items, String currentPage, String totalPages, String pageSize, String total) {
        this.items = items;
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        this.pageSize = pageSize;
        this.total = total;
    }

    public List<T> getItems() {
        return this.items;
    }

    public String getCurrentPage() {
        return this.currentPage;
    }

    public String getTotalPages() {
        return this.totalPages;
    }

    public String getPageSize() {
        return this.pageSize;
    }

    public String getTotal() {
        return this.total;
    }
}
