/*
 * Gson-mapped page of agent cash records, holding the item list, paging counters and an extra
 * block of running totals. Several JSON keys map to differently named fields, so renaming a field
 * is only safe where its annotation stays.
 */
package com.daltetix.pro.smartcar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class AgentCashRecord {
    @SerializedName("items")
    public List<PointsBean> items;
    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("totalPages")
    private int totalPages;
    /**
     * The JSON key itemsPerPage fills pageSize, and totalItems fills total.
     */
    @SerializedName("itemsPerPage")
    private int pageSize;
    @SerializedName("totalItems")
    private int total;
    /**
     * This field has no annotation, so Gson reads it from the JSON key "extend".
     */
    private Extend extend;

    @Getter
    @Setter
    @ToString
    @Accessors(chain = true)
    public static class Extend {

        private int total;
        private int cumulative;
        private int available;

    }
}
