/*
 * Lombok data holder for one flyCoin entry, with member, status, remark, types and time strings.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class FeibiDetail {

   private String guid ;
    private String memberGuid ;
    private String addTime;
    private int flyCoin;
    private String status ;
    private String remark ;
    private String types ;

}
