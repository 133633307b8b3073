/*
 * Base class for paged requests that stores the page number and page size as strings. They can be
 * set either as strings through the chaining setters or as ints through page(int) and
 * pageSize(int).
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class ApiPageRequest extends ApiRequest {
    private String page;
    private String pageSize;

    public ApiPageRequest setPage(String page) {
        this.page = page;
        return this;
    }

    public ApiPageRequest setPageSize(String pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    // Defaults to the first page with ten entries
    public ApiPageRequest() {
        this.page = "1";
        this.pageSize = "10";
    }

    /**
     * Converts with String.valueOf, so page(3) stores "3". Negative or zero values are kept
     * unchanged.
     */
    public ApiPageRequest page(int pageNumber) {
        this.page = String.valueOf(pageNumber);
        return this;
    }

    public ApiPageRequest pageSize(int size) {
        this.pageSize = String.valueOf(size);
        return this;
    }
}
