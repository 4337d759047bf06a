// Stand-in for Minecraft's MoveControl (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_, f_24976_, f_24977_, f_24978_;
    protected float f_24979_, f_24980_;
    protected Operation f_24981_ = Operation.WAIT;
    public MoveControl(Mob mob) { this.f_24974_ = mob; }
    public boolean m_24995_() { return f_24981_ == Operation.MOVE_TO; }
    public double m_24999_() { return f_24978_; }
    public double m_25000_() { return f_24975_; }
    public double m_25001_() { return f_24976_; }
    public double m_25002_() { return f_24977_; }
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x; f_24976_ = y; f_24977_ = z; f_24978_ = speed; f_24981_ = Operation.MOVE_TO;
    }
    public void m_24988_(float forward, float right) { f_24981_ = Operation.STRAFE; f_24979_ = forward; f_24980_ = right; f_24978_ = 0.25; }
    public void m_8126_() {
        // Strafe inputs are applied as given here. Minecraft's MoveControl switches to plain
        // forward motion when the strafe destination is not walkable.
        if (f_24981_ == Operation.STRAFE) {
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(f_24979_);
            f_24974_.m_21570_(f_24980_);
            f_24981_ = Operation.WAIT;
        } else if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_(), dz = f_24977_ - f_24974_.m_20189_(), dy = f_24976_ - f_24974_.m_20186_();
            if (dx * dx + dy * dy + dz * dz < 2.500000277905201E-7) { f_24974_.m_21564_(0f); return; }
            float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90f;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90f));
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            f_24974_.m_21564_(1f);
            if (dy > f_24974_.m_274421_() && dx * dx + dz * dz < Math.max(1f, f_24974_.m_20205_())) f_24974_.m_21569_().m_24901_();
        } else {
            // JUMPING lands here and only clears forward input. Minecraft keeps applying speed
            // while jumping and returns to WAIT on landing.
            f_24974_.m_21564_(0f);
        }
    }
    protected float m_24991_(float from, float to, float max) {
        float d = Mth.m_14177_(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        float r = from + d;
        if (r < 0f) r += 360f; else if (r > 360f) r -= 360f;
        return r;
    }

    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
}
