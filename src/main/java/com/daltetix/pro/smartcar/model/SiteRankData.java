/*
 * Adds to a page of RankInfo entries one more RankInfo, kept in extend and returned with the page;
 * Lombok generates accessors and both constructors.
 */
package com.daltetix.pro.smartcar.model;

import com.daltetix.pro.smartcar.framework.http.PageData;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@ToString(callSuper = true)
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class SiteRankData extends PageData<RankInfo> {
    private RankInfo extend;
}
