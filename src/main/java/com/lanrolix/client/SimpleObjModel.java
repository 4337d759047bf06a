/*
 * Reads a Wavefront OBJ text resource into shared position, UV and normal lists plus per-object
 * face lists, then writes those faces as quads to a vertex consumer under a pose's matrices. load
 * builds an instance and parses it once, and the render methods only read that parsed state. Faces
 * hold zero-based indices into the shared lists. Each vertex is transformed by the pose and normal
 * matrices when it is emitted. Triangles are padded to quads by repeating their last vertex, and
 * faces with other vertex counts are dropped.
 */
package com.lanrolix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Lightweight OBJ parser for loading mesh data from OBJ files.
 * The model can have named objects that get transformed individually.
 */
public class SimpleObjModel {

    /** A single vertex combining position, UV, and normal indices */
    private record FaceVertex(int posIdx, int uvIdx, int normalIdx) {}

    /** A quad face (MC block models are quads) */
    private record Face(FaceVertex v0, FaceVertex v1, FaceVertex v2, FaceVertex v3) {}

    /** A named group with its faces */
    public record Group(String name, List<Face> faces) {}

    /**
     * Shared by all groups and addressed by the zero-based indices stored in each FaceVertex.
     */
    private final List<Vector3f> positions = new ArrayList<>();
    private final List<float[]> uvs = new ArrayList<>();
    private final List<Vector3f> normals = new ArrayList<>();
    /**
     * Keyed by the lowercased name from 'o' lines. An object only appears once it has a face, so
     * objects with no faces never become groups.
     */
    private final Map<String, Group> groups = new LinkedHashMap<>();
    /**
     * Holds the same Group objects as the map, in the same order. Two 'o' lines with the same name
     * merge into one group, because faces are collected by name.
     */
    private final List<Group> allGroups = new ArrayList<>();

    /**
     * Private, so instances come only from load.
     */
    private SimpleObjModel() {}

    /**
     * Load an OBJ model from a ResourceLocation (e.g. "lanrolix:models/obj/anchor.obj")
     */
    public static SimpleObjModel load(ResourceLocation location) {
        SimpleObjModel model = new SimpleObjModel();
        // Any failure, such as a missing resource or a bad number, leaves as a RuntimeException.
        // The not-found exception thrown inside is wrapped again by the catch below.
        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(location);
            if (resource.isEmpty()) throw new RuntimeException("OBJ resource not found: " + location);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8))) {
                model.parse(reader);
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to load OBJ: " + location, e);
        }
        return model;
    }

    private void parse(BufferedReader reader) throws Exception {
        Map<String, List<Face>> facesByGroup = new LinkedHashMap<>();
        String currentGroup = "default";
        String line;

        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Material lines are skipped, so the texture comes from whatever render type the
            // caller's consumer uses.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("mtllib") || line.startsWith("usemtl")) continue;

            // Keywords not matched below, such as 'g' or 's', fall through the switch with no
            // effect, so only 'o' lines start a new group.
            String[] parts = line.split("\\s+");
            switch (parts[0]) {
                case "v" -> positions.add(new Vector3f(
                    Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                case "vt" -> uvs.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2])});
                case "vn" -> normals.add(new Vector3f(
                    Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])));
                // The name is everything after the 'o ' prefix, lowercased with spaces kept. For
                // example, 'o Arm Left' becomes 'arm left', so getGroup callers must pass
                // lowercase names.
                case "o" -> currentGroup = parts.length > 1 ? line.substring(2).trim().toLowerCase(Locale.ROOT) : "default";
                case "f" -> {
                    FaceVertex[] fv = new FaceVertex[parts.length - 1];
                    for (int i = 1; i < parts.length; i++) {
                        String[] indices = parts[i].split("/");
                        // OBJ indices start at one, so one is subtracted. For example, '5/2/1'
                        // gives position 4, UV 1 and normal 0.
                        int pi = Integer.parseInt(indices[0]) - 1;
                        // An empty or absent UV slot, as in '1//3', falls back to index 0, and an
                        // absent normal does the same. emitVertex then reads the first UV or
                        // normal, so the file needs at least one of each.
                        int ti = indices.length > 1 && !indices[1].isEmpty() ? Integer.parseInt(indices[1]) - 1 : 0;
                        int ni = indices.length > 2 ? Integer.parseInt(indices[2]) - 1 : 0;
                        fv[i - 1] = new FaceVertex(pi, ti, ni);
                    }
                    List<Face> faces = facesByGroup.computeIfAbsent(currentGroup, k -> new ArrayList<>());
                    // A triangle becomes a quad whose last two vertices coincide.
                    if (fv.length == 4) {
                        faces.add(new Face(fv[0], fv[1], fv[2], fv[3]));
                    } else if (fv.length == 3) {
                        // Duplicate last vertex for triangle support
                        faces.add(new Face(fv[0], fv[1], fv[2], fv[2]));
                    }
                }
            }
        }

        // Build groups
        for (var entry : facesByGroup.entrySet()) {
            // Groups are built only after every line is read, so each group's face list is
            // complete.
            Group g = new Group(entry.getKey(), entry.getValue());
            groups.put(entry.getKey(), g);
            allGroups.add(g);
        }
    }

    /** Get a named group, or null if not found */
    public Group getGroup(String name) { return groups.get(name); }

    /** Get all groups in file order */
    public List<Group> getAllGroups() { return allGroups; }

    /** Get group names */
    public Set<String> getGroupNames() { return groups.keySet(); }

    /**
     * Render all geometry with a single color at the given pose.
     */
    public void renderAll(PoseStack poseStack, VertexConsumer consumer,
                           int packedLight, int packedOverlay,
                           float r, float g, float b, float a) {
        // Draws in file order, with the same colour, light and overlay for every group.
        for (Group group : allGroups) {
            renderGroup(group, poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }
    }

    /**
     * Render a named group's geometry transformed by the given pose.
     * Emits quads (4 vertices per face) to match MC's block rendering pipeline.
     */
    public void renderGroup(Group group, PoseStack poseStack, VertexConsumer consumer,
                             int packedLight, int packedOverlay,
                             float r, float g, float b, float a) {
        // The matrices are read once before the loop, so every face in the group uses the same
        // transform.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f posMatrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();

        // Four vertices per face in stored order; padded triangles emit a repeated vertex.
        for (Face face : group.faces()) {
            emitVertex(consumer, posMatrix, normalMatrix, face.v0(), packedLight, packedOverlay, r, g, b, a);
            emitVertex(consumer, posMatrix, normalMatrix, face.v1(), packedLight, packedOverlay, r, g, b, a);
            emitVertex(consumer, posMatrix, normalMatrix, face.v2(), packedLight, packedOverlay, r, g, b, a);
            emitVertex(consumer, posMatrix, normalMatrix, face.v3(), packedLight, packedOverlay, r, g, b, a);
        }
    }

    private void emitVertex(VertexConsumer consumer, Matrix4f posMatrix, Matrix3f normalMatrix,
                             FaceVertex fv, int packedLight, int packedOverlay,
                             float r, float g, float b, float a) {
        // The lookups throw if a face index points past the parsed lists.
        Vector3f pos = positions.get(fv.posIdx);
        float[] uv = uvs.get(fv.uvIdx);
        Vector3f normal = normals.get(fv.normalIdx);

        // A w of 1 makes the matrix's translation apply to the position.
        Vector4f transformedPos = new Vector4f(pos.x(), pos.y(), pos.z(), 1.0f);
        transformedPos.mul(posMatrix);

        // Copied first because mul changes the vector in place; multiplying the stored normal
        // would corrupt it for later frames.
        Vector3f transformedNormal = new Vector3f(normal.x(), normal.y(), normal.z());
        transformedNormal.mul(normalMatrix);

        // V is flipped with 1 - v, so an OBJ v of 0.25 is written as 0.75. Attributes go out as
        // position, colour, UV, overlay, light and normal before the vertex ends.
        consumer.m_5483_(transformedPos.x(), transformedPos.y(), transformedPos.z())
            .m_85950_(r, g, b, a)
            .m_7421_(uv[0], 1.0f - uv[1])
            .m_86008_(packedOverlay)
            .m_85969_(packedLight)
            .m_5601_(transformedNormal.x(), transformedNormal.y(), transformedNormal.z())
            .m_5752_();
    }
}
