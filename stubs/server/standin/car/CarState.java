// Stand-in for the car device: the state of one car (or fishing device), changed only by CarDevice's thread.
package standin.car;

/**
 * What the car has been told and how much drive time and battery it has left. Read it from any
 * thread; CarDevice alone writes it.
 */
public class CarState {

    private final String carId;

    /**
     * A drive is running: time counts down and properties are published every second.
     */
    volatile boolean active;
    volatile int timeRemaining;
    volatile double electricity = 100;

    /**
     * As last sent: negative is backwards.
     */
    volatile float speed;
    /**
     * LEFT, RIGHT or KEEP
     */
    volatile String direction = "KEEP";
    volatile boolean light;
    volatile int shots;
    /**
     * Launcher height: every UP adds one, every DOWN takes one.
     */
    volatile int launcherLevel;

    volatile boolean fishStarted;
    volatile int chum;
    volatile boolean baited;
    volatile int lineDepth;
    volatile boolean hooked;
    volatile int catches;

    CarState(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }

    public boolean isActive() {
        return active;
    }

    public float getSpeed() {
        return speed;
    }

    public String getDirection() {
        return direction;
    }

    public boolean isLight() {
        return light;
    }

    public int getShots() {
        return shots;
    }

    public int getLauncherLevel() {
        return launcherLevel;
    }

    public boolean isFishStarted() {
        return fishStarted;
    }

    public int getChum() {
        return chum;
    }

    public boolean isBaited() {
        return baited;
    }

    public int getLineDepth() {
        return lineDepth;
    }

    public boolean isHooked() {
        return hooked;
    }

    public int getCatches() {
        return catches;
    }

    @Override
    public String toString() {
        return "CarState{" + carId + (active ? " driving" : " idle") + ", time=" + timeRemaining
                + ", electricity=" + (int) electricity + ", speed=" + speed + ", direction=" + direction
                + ", light=" + light + ", shots=" + shots + ", launcher=" + launcherLevel
                + ", fish=" + fishStarted + "/chum " + chum + "/baited " + baited + "/depth " + lineDepth
                + "/hooked " + hooked + "/catches " + catches + "}";
    }
}
