/*
 * Builds car control commands as a timestamped message naming a function and an ordered list of
 * name–value inputs. Each static factory creates a fresh instance, stamps it with the current time
 * in milliseconds, and reuses that time as the message id. It then sets the function string and
 * appends the inputs in a fixed order. Lombok supplies the chained setters; nothing here
 * serializes or sends the message.
 */
package com.daltetix.pro.smartcar.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MqttCtrlMessage {
    private Long timestamp;
    private String messageId;
    private String function;
    private List<Input> inputs;

    @ToString
    @AllArgsConstructor
    public static class Input {

        private String name;
        private Object value;
    }

    /**
     * 控制车的速度和方向
     *
     * @param speed     速度
     * @param direction 方向
     */
    public static MqttCtrlMessage speedCtrl(float speed, CtrlDirection direction) {
        MqttCtrlMessage msg = new MqttCtrlMessage();

        msg.setTimestamp(System.currentTimeMillis());
        // The id is the timestamp's decimal text, e.g. 1234 becomes "1234", so two messages built
        // in the same millisecond share an id.
        msg.setMessageId(String.valueOf(msg.getTimestamp()));
        msg.setFunction("speedCtrl");
        msg.setInputs(new ArrayList<Input>(2));
        msg.getInputs().add(new Input("speed", speed));
        // The direction object itself is stored here, not a derived value.
        msg.getInputs().add(new Input("direction", direction));

        return msg;
    }

    /**
     * 灯光控制
     *
     * @param on        true 开灯，false 关灯
     * @param speed     速度
     * @param direction 方向
     */
    public static MqttCtrlMessage lightCtrl(boolean on,
                                            float speed,
                                            CtrlDirection direction) {
        MqttCtrlMessage msg = new MqttCtrlMessage();

        msg.setTimestamp(System.currentTimeMillis());
        msg.setMessageId(String.valueOf(msg.getTimestamp()));
        msg.setFunction("lightCtrl");
        msg.setInputs(new ArrayList<Input>(3));
        msg.getInputs().add(new Input("on", on));
        msg.getInputs().add(new Input("speed", speed));
        msg.getInputs().add(new Input("direction", direction));

        return msg;
    }

    /**
     * 射击控制
     *
     * @param shoot     true打开，false关闭
     * @param direction 发射方向
     */
    public static MqttCtrlMessage shootCtrl(boolean shoot,
                                            ShootDirection direction) {
        MqttCtrlMessage msg = new MqttCtrlMessage();

        msg.setTimestamp(System.currentTimeMillis());
        msg.setMessageId(String.valueOf(msg.getTimestamp()));
        // The function string sent is "fightCtrl", not the method's name.
        msg.setFunction("fightCtrl");
        msg.setInputs(new ArrayList<Input>(2));
        // The flag goes out as int 1 or 0, whereas lightCtrl stores its flag as a boolean.
        msg.getInputs().add(new Input("shoot", shoot ? 1 : 0));
        // Only direction.getValue() is stored, so a null direction throws NullPointerException
        // here.
        msg.getInputs().add(new Input("direction", direction.getValue()));

        return msg;
    }
}
