/*
 * QiNiuResponse carries a numeric response code in which the value 6002 marks expiry, and
 * isExpired and setExpired both work on that same field.
 */
package com.daltetix.pro.smartcar.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class QiNiuResponse {

    private int code;

    public boolean isExpired(){
        return this.code==6002;
    }

    public void setExpired(){
        this.code=6002;
    }
}
