/*
 * Carries a property report that the platform receives: a device id, a timestamp and a nested
 * Property holding time remaining, electricity and speed. Lombok generates the outer accessors,
 * and its setters return the object so calls can be chained. Property's hand-written setters
 * return it in the same way.
 */
package com.daltetix.pro.smartcar.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 平台接收的属性上报消息Bean
 */
@Data
@Accessors(chain = true)
public class MqttPropertyMessage {
    private String deviceId;
    private Long timestamp;
    /***
     * 上报的属性
     */
    private Property properties;

    public static class Property{
        private String timeRemaining;

        private String electricity;

        private int speed;

        /**
         * This is the only constructor, so every Property is created with all three values. The
         * chained setters then change them one at a time.
         */
        public Property(String timeRemaining, String electricity, int speed) {
            this.timeRemaining = timeRemaining;
            this.electricity = electricity;
            this.speed = speed;
        }

        public Property setElectricity(String electricity) {
            this.electricity = electricity;
            return this;
        }

        public Property setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public Property setTimeRemaining(String timeRemaining) {
            this.timeRemaining = timeRemaining;
            return this;
        }

        public String getTimeRemaining() {
            return timeRemaining;
        }

        public String getElectricity() {
            return electricity;
        }

        public int getSpeed() {
            return speed;
        }
    }
}
