/*
 * Draws the gatling gun from an OBJ model that is loaded on the first render, with its named
 * groups sorted into lists by name. The render method blends barrel spin, turret yaw, gun pitch
 * and wheel roll between the entity's previous and current values. It then draws the base frame,
 * both wheels, the turret, the gun and the barrel, each rotated about a fixed pivot. The turret,
 * gun and barrel poses are nested, so each part inherits the motion of the one before it.
 * Afterwards it spawns smoke and flame particles at the muzzle, scaled by the entity's heat.
 */
package com.lanrolix.client;

import com.lanrolix.entity.GatlingGunEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Renderer for the gatling gun, drawn from an OBJ model whose groups are
 * animated separately: wheels, turret rotation base, gun pitch and barrel spin.
 */
public class GatlingGunRenderer extends EntityRenderer<GatlingGunEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("lanrolix", "textures/entity/gatling_gun.png");

    private static final ResourceLocation OBJ_LOCATION =
            new ResourceLocation("lanrolix", "models/entity/gatling_gun.obj");

    /**
     * Null until the first render. It is filled together with the six group lists in
     * ensureModelLoaded and reused on every later frame.
     */
    private SimpleObjModel objModel;

    private List<SimpleObjModel.Group> baseGroups;
    private List<SimpleObjModel.Group> wheelRightGroups;
    private List<SimpleObjModel.Group> wheelLeftGroups;
    private List<SimpleObjModel.Group> rotationBaseGroups;
    private List<SimpleObjModel.Group> gunGroups;
    private List<SimpleObjModel.Group> rotationGunGroups;

    /**
     * Pivot points in model units. Each is used by translating to it, rotating, and translating
     * back, so the part turns about that point instead of the model origin.
     */
    private static final float RW_PX =  1.226f;
    private static final float RW_PY =  0.724f;
    private static final float RW_PZ = -0.156f;

    private static final float LW_PX = -1.226f;
    private static final float LW_PY =  0.724f;
    private static final float LW_PZ = -0.156f;

    private static final float TURRET_PX =  0.008f;
    private static final float TURRET_PY =  1.094f;
    private static final float TURRET_PZ = -0.219f;

    private static final float PITCH_PX =  0.0f;
    private static final float PITCH_PY =  1.094f;
    private static final float PITCH_PZ = -0.016f;

    private static final float BARREL_PX =  0.003f;
    private static final float BARREL_PY =  1.588f;
    private static final float BARREL_PZ =  0.469f;

    /**
     * Rolling this distance adds a full 360-degree wheel turn. Half of it, about 2.2777, gives 180
     * degrees.
     */
    private static final float WHEEL_CIRCUMFERENCE = 4.5553093f;

    public GatlingGunRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public ResourceLocation m_5478_(GatlingGunEntity e) { return TEXTURE; }

/**
 * The body runs only while objModel is null, so the model is read and its groups sorted on the
 * first render, before any list is used.
 */
private void ensureModelLoaded() {
		if (objModel == null) {
			objModel = SimpleObjModel.load(OBJ_LOCATION);
			baseGroups = collectGroups("base", "rotation", "gun", "right", "left");
			wheelRightGroups = collectGroups("right");
			wheelLeftGroups = collectGroups("left");
			// Matches only names beginning with "rotation base". Plain "rotation" groups go to the
			// barrel list through the stricter match below.
			rotationBaseGroups = collectGroups("rotation base");
			gunGroups = collectGroups("gun");
			// The exact match keeps "rotation base" out of the barrel list even though that name
			// also begins with "rotation".
			rotationGunGroups = collectGroupsExact("rotation");
		}
	}

/**
 * Lists are built independently and in model order, so one group can land in more than one list if
 * several prefixes fit its name.
 */
private List<SimpleObjModel.Group> collectGroups(String prefix) {
		List<SimpleObjModel.Group> result = new ArrayList<>();
		for (var g : objModel.getAllGroups()) {
			if (g.name().startsWith(prefix)) {
				result.add(g);
			}
		}
		return result;
	}

	/** Collect groups whose name starts with prefix but does NOT start with any exclude prefix. */
	private List<SimpleObjModel.Group> collectGroups(String prefix, String... excludePrefixes) {
		List<SimpleObjModel.Group> result = new ArrayList<>();
		for (var g : objModel.getAllGroups()) {
			if (g.name().startsWith(prefix)) {
				boolean excluded = false;
				for (String ex : excludePrefixes) {
					if (g.name().startsWith(ex)) {
						excluded = true;
						break;
					}
				}
				if (!excluded) {
					result.add(g);
				}
			}
		}
		return result;
	}

	/** Collect groups whose name is exactly prefix, or prefix followed by a space and a pure integer. */
	private List<SimpleObjModel.Group> collectGroupsExact(String prefix) {
		List<SimpleObjModel.Group> result = new ArrayList<>();
		for (var g : objModel.getAllGroups()) {
			String name = g.name();
			// "rotation base" takes this branch, but parsing "base" throws, so that group is
			// dropped. "rotation 1" parses and is kept. Any remainder that fails to parse is
			// skipped without error.
			if (name.startsWith(prefix + " ")) {
				// check rest is a pure integer (e.g. "rotation 1")
				String rest = name.substring(prefix.length() + 1).trim();
				try {
					Integer.parseInt(rest);
					result.add(g);
				} catch (NumberFormatException ignored) {
				}
			} else if (name.equals(prefix)) {
				result.add(g);
			}
		}
		return result;
	}

	/** Render a list of OBJ groups with an accumulated matrix pose. */
	private void renderGroups(List<SimpleObjModel.Group> groups, PoseStack poseStack,
			VertexConsumer consumer, int packedLight, int overlay) {
		// Each group is drawn with the pose that is on top of the stack at call time, using an
		// opaque white tint.
		for (var g : groups) {
			objModel.renderGroup(g, poseStack, consumer, packedLight, overlay, 1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

@Override
	public void m_7392_(GatlingGunEntity entity, float entityYaw, float partialTick,
			PoseStack poseStack, MultiBufferSource buffer, int packedLight) {

		ensureModelLoaded();
		if (objModel == null) return;

		// Each value is blended from its previous-tick value to its current value by partialTick,
		// which smooths motion between ticks. Pitch uses a different interpolation helper from the
		// three angle values.
		float barrelAngle = Mth.m_14189_(partialTick, entity.prevClientBarrelAngle, entity.clientBarrelAngle);
		float turretYaw   = Mth.m_14189_(partialTick, entity.prevTurretYaw, entity.getTurretYaw());
		float gunPitch    = Mth.m_14179_(partialTick, entity.prevGunPitch, entity.getGunPitch());

		// Wheel distances are turned into degrees before blending, with one circumference equal to
		// 360.
		float prevWheelAngle = (entity.prevClientWheelDistance / WHEEL_CIRCUMFERENCE) * 360f;
		float currWheelAngle = (entity.clientWheelDistance / WHEEL_CIRCUMFERENCE) * 360f;
		float wheelAngle = Mth.m_14189_(partialTick, prevWheelAngle, currWheelAngle);

		VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
		int overlay = OverlayTexture.f_118083_;

		// Outer push for the whole model. It is popped after the turret block, so the super call
		// receives the stack as it was passed in.
		poseStack.m_85836_();
		// Turning by -entityYaw about Y faces the whole model along the entity, and every part
		// below inherits this turn.
		poseStack.m_252781_(Axis.f_252436_.m_252977_(-entityYaw));

		// --- base frame (everything except turret, gun and wheels) ---
		renderGroups(baseGroups, poseStack, consumer, packedLight, overlay);

		// --- right wheel (pivot at RW position) ---
		if (!wheelRightGroups.isEmpty()) {
			// Each wheel's push and pop sit inside its empty check, so they stay paired whether or
			// not the group exists. Both wheels use the same angle and roll together.
			poseStack.m_85836_();
			poseStack.m_252880_(RW_PX, RW_PY, RW_PZ);
			poseStack.m_252781_(Axis.f_252529_.m_252977_(wheelAngle));
			poseStack.m_252880_(-RW_PX, -RW_PY, -RW_PZ);
			renderGroups(wheelRightGroups, poseStack, consumer, packedLight, overlay);
			poseStack.m_85849_();
		}

		// --- left wheel (pivot at LW position) ---
		if (!wheelLeftGroups.isEmpty()) {
			poseStack.m_85836_();
			poseStack.m_252880_(LW_PX, LW_PY, LW_PZ);
			poseStack.m_252781_(Axis.f_252529_.m_252977_(wheelAngle));
			poseStack.m_252880_(-LW_PX, -LW_PY, -LW_PZ);
			renderGroups(wheelLeftGroups, poseStack, consumer, packedLight, overlay);
			poseStack.m_85849_();
		}

		// --- turret rotation base (Y axis, pivot at TURRET position) ---
		poseStack.m_85836_();
		// The turret push stays open until the gun and barrel are drawn, so both follow the
		// turret's yaw. The turret yaw is negated the same way entityYaw is.
		float relativeYaw = -turretYaw;
		poseStack.m_252880_(TURRET_PX, TURRET_PY, TURRET_PZ);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(relativeYaw));
		poseStack.m_252880_(-TURRET_PX, -TURRET_PY, -TURRET_PZ);
		renderGroups(rotationBaseGroups, poseStack, consumer, packedLight, overlay);

		// --- gun pitch (X axis, pivot at PITCH position) ---
		poseStack.m_85836_();
		// This push is nested inside the turret frame, so the pitch pivot turns with the turret.
		// It stays open until the barrel is drawn.
		poseStack.m_252880_(PITCH_PX, PITCH_PY, PITCH_PZ);
		poseStack.m_252781_(Axis.f_252529_.m_252977_(gunPitch));
		poseStack.m_252880_(-PITCH_PX, -PITCH_PY, -PITCH_PZ);
		renderGroups(gunGroups, poseStack, consumer, packedLight, overlay);

		// --- barrel spin (pivot at BARREL position, Z-axis) ---
		if (!rotationGunGroups.isEmpty()) {
			poseStack.m_85836_();
			// Spin about Z is applied on top of the yaw and pitch frames, so the barrel rolls
			// about its own axis wherever the gun points.
			poseStack.m_252880_(BARREL_PX, BARREL_PY, BARREL_PZ);
			poseStack.m_252781_(Axis.f_252393_.m_252977_(barrelAngle));
			poseStack.m_252880_(-BARREL_PX, -BARREL_PY, -BARREL_PZ);
			renderGroups(rotationGunGroups, poseStack, consumer, packedLight, overlay);
			poseStack.m_85849_();
		}
		poseStack.m_85849_(); // gun pitch

		poseStack.m_85849_(); // turret rotation base

		// This closes the push before the yaw frame. The stack must be balanced before the super call.
		poseStack.m_85849_();

		// Particles are spawned after the stack is balanced, once for every render call on this
		// entity.
		spawnHeatParticles(entity, partialTick);

		super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/** Spawn smoke / flame particles from the barrel based on current heat level. */
	private void spawnHeatParticles(GatlingGunEntity entity, float partialTick) {
		float heat = entity.getHeat();
		float speed = entity.getRotationSpeed();
		if (heat < 0.3f || speed < 0.05f) return;

		Level level = entity.m_9236_();
		// The gun's world yaw is the body yaw plus the turret yaw. Both are read without
		// partialTick blending, unlike the drawn turret.
		float turretYaw = entity.m_146908_() + entity.getTurretYaw();
		float gunPitch = entity.getGunPitch();

		// barrel muzzle position in world space
		float radYaw = (float) Math.toRadians(turretYaw);
		float radPitch = (float) Math.toRadians(gunPitch);
		float cosP = Mth.m_14089_(radPitch);
		// The muzzle sits 1.5 blocks out along the aim and 1.6 above the entity's Y. With yaw 0
		// and pitch 0 the sine terms are 0 and cosP is 1, which puts the muzzle at (x, y + 1.6, z
		// + 1.5).
		double muzzleX = entity.m_20185_() - Mth.m_14031_(radYaw) * cosP * 1.5;
		double muzzleY = entity.m_20186_() + 1.6 - Mth.m_14031_(radPitch) * 1.5;
		double muzzleZ = entity.m_20189_() + Mth.m_14089_(radYaw) * cosP * 1.5;

		// A new Random is made on each call and gives the random jitter around each spawn point.
		Random rand = new Random();

		// smoke: starts spawning at heat >= 0.3
		int smokeCount = (int)((heat - 0.3f) / 0.7f * 4) + 1;
		for (int i = 0; i < smokeCount; i++) {
			double ox = (rand.nextDouble() - 0.5) * 0.15;
			double oy = (rand.nextDouble() - 0.5) * 0.15;
			double oz = (rand.nextDouble() - 0.5) * 0.15;
			level.m_7106_(ParticleTypes.f_123762_, muzzleX + ox, muzzleY + oy, muzzleZ + oz, 0, 0.02, 0);
		}

		// flame: starts spawning at heat >= 0.8
		if (heat >= 0.8f) {
			// Starts at 1 at heat 0.8. Heat 0.9 gives 0.1 / 0.2 * 3 = 1.5, which truncates to 1,
			// plus 1 = 2.
			int flameCount = (int)((heat - 0.8f) / 0.2f * 3) + 1;
			for (int i = 0; i < flameCount; i++) {
				double ox = (rand.nextDouble() - 0.5) * 0.1;
				double oy = (rand.nextDouble() - 0.5) * 0.1;
				double oz = (rand.nextDouble() - 0.5) * 0.1;
				level.m_7106_(ParticleTypes.f_123744_, muzzleX + ox, muzzleY + oy, muzzleZ + oz, 0, 0.01, 0);
			}
		}

		// burst along the barrel at max heat
		if (heat >= 1.0f) {
			for (int i = 0; i < 6; i++) {
				// t picks a random point on the line from (x, y + 1.6, z) at t = 0 to the muzzle
				// at t = 1, using the same direction terms as the muzzle. This spreads the six
				// points along the barrel, and each point spawns two particles.
				float t = rand.nextFloat();
				double sx = entity.m_20185_() - Mth.m_14031_(radYaw) * cosP * 1.5 * t;
				double sy = entity.m_20186_() + 1.6 - Mth.m_14031_(radPitch) * 1.5 * t;
				double sz = entity.m_20189_() + Mth.m_14089_(radYaw) * cosP * 1.5 * t;
				double ox = (rand.nextDouble() - 0.5) * 0.2;
				double oy = (rand.nextDouble() - 0.5) * 0.2;
				double oz = (rand.nextDouble() - 0.5) * 0.2;
				level.m_7106_(ParticleTypes.f_123744_, sx + ox, sy + oy, sz + oz, 0, 0.03, 0);
				level.m_7106_(ParticleTypes.f_123755_, sx + ox, sy + oy, sz + oz, 0, 0.04, 0);
			}
		}
	}
}
