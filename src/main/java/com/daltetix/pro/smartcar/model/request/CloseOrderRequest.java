/*
 * Request to end an order, carrying an int endType. The static factories preset it, and any
 * instance created without an endType holds the int default 0.
 */
package com.daltetix.pro.smartcar.model.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CloseOrderRequest extends ApiRequest {
    private int endType;

    public CloseOrderRequest setEndType(int endType) {
        this.endType = endType;
        return this;
    }

    public static CloseOrderRequest normal() {
        return CloseOrderRequest.builder().endType(1).build();
    }

    /**
     * timeout() and ex() both set endType 3, so the resulting requests have the same field values
     * and cannot be told apart.
     */
    public static CloseOrderRequest timeout() {
        return CloseOrderRequest.builder().endType(3).build();
    }

    public static CloseOrderRequest ex() {
        return CloseOrderRequest.builder().endType(3).build();
    }
}
