/*
 * Request to cancel an appointment, identified by an int closeType. Its two factories fix the
 * type, and an instance built any other way without closeType leaves it at the int default 0.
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
public class CancelAppointmentRequest extends ApiRequest {
    private int closeType;

    public CancelAppointmentRequest setCloseType(int closeType) {
        this.closeType = closeType;
        return this;
    }

    /**
     * Builds through the Lombok builder with closeType 1. ex() does the same with 3.
     */
    public static CancelAppointmentRequest normal() {
        return CancelAppointmentRequest.builder().closeType(1).build();
    }

    public static CancelAppointmentRequest ex() {
        return CancelAppointmentRequest.builder().closeType(3).build();
    }
}
