// Stand-in for catnip's LerpedFloat (not served by a registry): only the members this mod calls.
package net.createmod.catnip.animation;

public class LerpedFloat {
    protected double previousValue, value, chaseTarget, chaseSpeed;
    protected Chaser chaseFunction = Chaser.IDLE;
    protected final boolean angular;

    protected LerpedFloat(boolean angular) { this.angular = angular; }

    public static LerpedFloat linear() { return new LerpedFloat(false); }

    public static LerpedFloat angular() { return new LerpedFloat(true); }

    public LerpedFloat startWithValue(double v) {
        previousValue = value = chaseTarget = v;
        return this;
    }

    public LerpedFloat chase(double target, double speed, Chaser function) {
        chaseTarget = angular ? value + wrap(target - value) : target;
        chaseSpeed = speed;
        chaseFunction = function;
        return this;
    }

    /**
     * Does nothing in this stub, so an angular value still wraps its target to the shorter way
     * round; catnip's version turns that wrapping off.
     */
    public LerpedFloat disableSmartAngleChasing() { return this; }

    public boolean updateChaseTarget(float target) {
        if (target == chaseTarget) return false;
        chaseTarget = angular ? value + wrap(target - value) : target;
        return true;
    }

    public void updateChaseSpeed(double speed) { chaseSpeed = speed; }

    public void setValue(double v) {
        previousValue = value;
        value = v;
    }

    public void setValueNoUpdate(double v) { value = v; }

    public void tickChaser() {
        previousValue = value;
        if (chaseFunction == null) return;
        if (Math.abs(chaseTarget - value) < 1e-6) { value = chaseTarget; return; }
        value = chaseFunction.chase(value, chaseSpeed, chaseTarget);
    }

    public float getValue() { return (float) value; }

    public float getValue(float partialTicks) { return (float) (previousValue + (value - previousValue) * partialTicks); }

    public float getChaseTarget() { return (float) chaseTarget; }

    public boolean settled() { return Math.abs(value - chaseTarget) < 1e-3 && Math.abs(value - previousValue) < 1e-3; }

    private static double wrap(double deg) {
        deg %= 360;
        if (deg >= 180) deg -= 360;
        if (deg < -180) deg += 360;
        return deg;
    }

    @FunctionalInterface
    public interface Chaser {
        Chaser IDLE = (current, speed, target) -> current;
        Chaser EXP = (current, speed, target) -> current + (target - current) * speed;
        Chaser LINEAR = (current, speed, target) -> current + Math.max(-speed, Math.min(speed, target - current));

        static Chaser exp(double maxEffectiveSpeed) {
            return (c, s, t) -> c + Math.max(-maxEffectiveSpeed, Math.min(maxEffectiveSpeed, (t - c) * s));
        }

        double chase(double current, double speed, double target);
    }
}
