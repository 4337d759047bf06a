// Stand-in for Mixin's transformer (not served by a registry): weaves the mod's mixin config into the compiled stand-in classes, with only the features the mod's mixins use.
package org.spongepowered.asm.mixin.transformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Build-time weaving: {@code main(classesDir)} reads {@code lanrolix.mixins.json} from the classes folder and
 * rewrites each target class file there. A woven class carries a marker field, so running it twice changes nothing.
 */
public final class MixinWeaver {
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";
    private static final String MARK = "lanrolix$mixinsWoven";
    private static final List<String> MISSING = new ArrayList<>();
    private final Path classes;

    private MixinWeaver(Path classes) {
        this.classes = classes;
    }

    public static void main(String[] args) throws IOException {
        MixinWeaver weaver = new MixinWeaver(Path.of(args.length > 0 ? args[0] : "target/classes"));
        JsonObject config = JsonParser.parseString(Files.readString(weaver.classes.resolve("lanrolix.mixins.json"))).getAsJsonObject();
        String pkg = config.get("package").getAsString();
        Map<String, List<ClassNode>> byTarget = new LinkedHashMap<>();
        // Every list is woven whatever the side, while Mixin applies the client and server lists
        // only in that environment.
        for (String list : new String[]{"mixins", "client", "server"}) {
            if (!config.has(list)) continue;
            for (JsonElement name : config.getAsJsonArray(list)) {
                ClassNode mixin = weaver.read((pkg + "." + name.getAsString()).replace('.', '/'));
                for (String target : targets(mixin)) byTarget.computeIfAbsent(target, k -> new ArrayList<>()).add(mixin);
            }
        }
        int woven = 0;
        for (Map.Entry<String, List<ClassNode>> entry : byTarget.entrySet()) {
            ClassNode target = weaver.read(entry.getKey());
            if (target.fields.stream().anyMatch(f -> f.name.equals(MARK))) continue;
            for (ClassNode mixin : entry.getValue()) weaver.apply(mixin, target);
            target.fields.add(new FieldNode(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_SYNTHETIC, MARK, "Z", null, null));
            ClassWriter writer = weaver.new Writer();
            target.accept(writer);
            Files.write(weaver.classes.resolve(entry.getKey() + ".class"), writer.toByteArray());
            woven++;
        }
        if (!MISSING.isEmpty()) throw new IllegalStateException("mixin targets not found: " + MISSING);
        System.out.println("[mixin] wove " + woven + " classes");
    }

    private ClassNode read(String internalName) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(bytes(internalName)).accept(node, 0);
        return node;
    }

    private byte[] bytes(String internalName) throws IOException {
        Path file = classes.resolve(internalName + ".class");
        if (Files.exists(file)) return Files.readAllBytes(file);
        try (InputStream in = ClassLoader.getSystemResourceAsStream(internalName + ".class")) {
            if (in == null) throw new IOException("no class " + internalName);
            return in.readAllBytes();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> targets(ClassNode mixin) {
        List<String> out = new ArrayList<>();
        AnnotationNode ann = find(mixin.invisibleAnnotations, mixin.visibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;");
        Object value = value(ann, "value");
        if (value != null) for (Type t : (List<Type>) value) out.add(t.getInternalName());
        Object named = value(ann, "targets");
        if (named != null) for (String s : (List<String>) named) out.add(s.replace('.', '/'));
        return out;
    }

    private void apply(ClassNode mixin, ClassNode target) {
        // an accessor mixin is itself an interface: the target implements it; a mixin class hands on the interfaces it implements
        for (String itf : (mixin.access & Opcodes.ACC_INTERFACE) != 0 ? List.of(mixin.name) : mixin.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
        for (FieldNode field : mixin.fields) {
            // A shadowed member is skipped without checking that the target declares it, whereas
            // Mixin rejects a shadow it cannot find in the target.
            if (has(field.visibleAnnotations, field.invisibleAnnotations, "Shadow")) continue;
            target.fields.add(new FieldNode(field.access, field.name, field.desc, field.signature, field.value));
        }
        Map<String, String> renamed = new LinkedHashMap<>();
        for (MethodNode m : mixin.methods) {
            if (m.name.startsWith("lambda$")) renamed.put(m.name + m.desc, m.name + "$" + mixin.name.substring(mixin.name.lastIndexOf('/') + 1));
        }
        for (MethodNode m : mixin.methods) {
            // Mixin constructors are skipped here, so instance field initialisers written in a
            // mixin do not reach the target, while Mixin merges them into the target's
            // constructors.
            if (m.name.equals("<init>") || has(m.visibleAnnotations, m.invisibleAnnotations, "Shadow")) continue;
            AnnotationNode accessor = find(m.invisibleAnnotations, m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Accessor;");
            AnnotationNode invoker = find(m.invisibleAnnotations, m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/gen/Invoker;");
            if (accessor != null) { target.methods.add(accessor(target, m, (String) value(accessor, "value"))); continue; }
            if (invoker != null) { target.methods.add(invoker(target, m, (String) value(invoker, "value"))); continue; }
            if ((m.access & Opcodes.ACC_ABSTRACT) != 0) continue;
            MethodNode copy = copy(m, mixin.name, target.name, renamed);
            if (m.name.equals("<clinit>")) { mergeStaticInit(target, copy); continue; }
            // The copy is added beside any target method of the same name and descriptor, whereas
            // Mixin overwrites that target method with the mixin's one.
            target.methods.add(copy);
            AnnotationNode inject = find(m.invisibleAnnotations, m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
            AnnotationNode redirect = find(m.invisibleAnnotations, m.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Redirect;");
            if (inject != null) inject(target, copy, inject);
            if (redirect != null) redirect(target, copy, redirect);
        }
    }

    private static MethodNode copy(MethodNode m, String from, String to, Map<String, String> renamed) {
        MethodNode copy = new MethodNode(m.access, renamed.getOrDefault(m.name + m.desc, m.name), m.desc, m.signature, m.exceptions.toArray(new String[0]));
        m.accept(copy);
        copy.visibleAnnotations = null;
        copy.invisibleAnnotations = null;
        for (AbstractInsnNode insn : copy.instructions) {
            if (insn instanceof MethodInsnNode mi && mi.owner.equals(from)) {
                mi.name = renamed.getOrDefault(mi.name + mi.desc, mi.name);
                mi.owner = to;
            } else if (insn instanceof FieldInsnNode fi && fi.owner.equals(from)) {
                fi.owner = to;
            } else if (insn instanceof TypeInsnNode ti && ti.desc.equals(from)) {
                ti.desc = to;
            } else if (insn instanceof InvokeDynamicInsnNode indy) {
                for (int i = 0; i < indy.bsmArgs.length; i++) {
                    if (indy.bsmArgs[i] instanceof Handle h && h.getOwner().equals(from)) {
                        indy.bsmArgs[i] = new Handle(h.getTag(), to, renamed.getOrDefault(h.getName() + h.getDesc(), h.getName()), h.getDesc(), h.isInterface());
                    }
                }
            }
        }
        return copy;
    }

    private static void mergeStaticInit(ClassNode target, MethodNode init) {
        for (AbstractInsnNode insn : init.instructions.toArray()) {
            if (insn.getOpcode() == Opcodes.RETURN) init.instructions.remove(insn);
        }
        MethodNode existing = target.methods.stream().filter(mm -> mm.name.equals("<clinit>")).findFirst().orElse(null);
        if (existing == null) {
            init.instructions.add(new InsnNode(Opcodes.RETURN));
            target.methods.add(init);
        } else {
            existing.instructions.insert(init.instructions);
        }
    }

    private static MethodNode accessor(ClassNode target, MethodNode m, String name) {
        Type[] args = Type.getArgumentTypes(m.desc);
        Type ret = Type.getReturnType(m.desc);
        boolean getter = args.length == 0;
        if (name == null) name = decapitalize(m.name.replaceFirst("^(get|set|is)", ""));
        String fieldName = name;
        FieldNode field = target.fields.stream().filter(f -> f.name.equals(fieldName)).findFirst().orElseThrow();
        boolean isStatic = (field.access & Opcodes.ACC_STATIC) != 0;
        MethodNode impl = new MethodNode(Opcodes.ACC_PUBLIC | (m.access & Opcodes.ACC_STATIC), m.name, m.desc, null, null);
        if (!isStatic) impl.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        if (getter) {
            impl.instructions.add(new FieldInsnNode(isStatic ? Opcodes.GETSTATIC : Opcodes.GETFIELD, target.name, name, field.desc));
            impl.instructions.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
        } else {
            // A setter writes the field even when it is final, whereas Mixin requires @Mutable on
            // an accessor that sets a final field.
            impl.instructions.add(new VarInsnNode(args[0].getOpcode(Opcodes.ILOAD), 1));
            impl.instructions.add(new FieldInsnNode(isStatic ? Opcodes.PUTSTATIC : Opcodes.PUTFIELD, target.name, name, field.desc));
            impl.instructions.add(new InsnNode(Opcodes.RETURN));
        }
        return impl;
    }

    private static MethodNode invoker(ClassNode target, MethodNode m, String name) {
        if (name == null) name = decapitalize(m.name.replaceFirst("^(call|invoke)", ""));
        String targetName = name;
        MethodNode called = target.methods.stream().filter(mm -> mm.name.equals(targetName) && mm.desc.equals(m.desc)).findFirst().orElseThrow();
        boolean isStatic = (called.access & Opcodes.ACC_STATIC) != 0;
        MethodNode impl = new MethodNode(Opcodes.ACC_PUBLIC | (m.access & Opcodes.ACC_STATIC), m.name, m.desc, null, null);
        int local = 0;
        if (!isStatic) impl.instructions.add(new VarInsnNode(Opcodes.ALOAD, local++));
        for (Type arg : Type.getArgumentTypes(m.desc)) {
            impl.instructions.add(new VarInsnNode(arg.getOpcode(Opcodes.ILOAD), local));
            local += arg.getSize();
        }
        int op = isStatic ? Opcodes.INVOKESTATIC : (called.access & Opcodes.ACC_PRIVATE) != 0 ? Opcodes.INVOKESPECIAL : Opcodes.INVOKEVIRTUAL;
        impl.instructions.add(new MethodInsnNode(op, target.name, name, m.desc, false));
        impl.instructions.add(new InsnNode(Type.getReturnType(m.desc).getOpcode(Opcodes.IRETURN)));
        return impl;
    }

    @SuppressWarnings("unchecked")
    private static void inject(ClassNode target, MethodNode handler, AnnotationNode ann) {
        AnnotationNode at = at(ann);
        String point = (String) value(at, "value");
        String invokeTarget = (String) value(at, "target");
        boolean cancellable = Boolean.TRUE.equals(value(ann, "cancellable"));
        for (MethodNode method : targetMethods(target, (List<String>) value(ann, "method"))) {
            List<AbstractInsnNode> points = new ArrayList<>();
            for (AbstractInsnNode insn : method.instructions) {
                boolean ret = insn.getOpcode() >= Opcodes.IRETURN && insn.getOpcode() <= Opcodes.RETURN;
                if ((point.equals("RETURN") || point.equals("TAIL")) && ret) points.add(insn);
                else if (point.equals("INVOKE") && insn instanceof MethodInsnNode mi && matches(mi, invokeTarget)) points.add(insn);
            }
            if (point.equals("TAIL") && !points.isEmpty()) points = List.of(points.get(points.size() - 1));
            if (point.equals("HEAD")) points = List.of(method.instructions.getFirst());
            for (AbstractInsnNode where : points) {
                boolean atReturn = where.getOpcode() >= Opcodes.IRETURN && where.getOpcode() < Opcodes.RETURN;
                method.instructions.insertBefore(where, callback(target, method, handler, cancellable, atReturn && !point.equals("HEAD")));
            }
        }
    }

    private static InsnList callback(ClassNode target, MethodNode method, MethodNode handler, boolean cancellable, boolean withValue) {
        InsnList code = new InsnList();
        Type ret = Type.getReturnType(method.desc);
        boolean returnable = ret.getSort() != Type.VOID;
        String cls = returnable ? CIR : CI;
        int valueLocal = method.maxLocals;
        int ciLocal = valueLocal + 2;
        method.maxLocals += 3;
        if (withValue) code.add(new VarInsnNode(ret.getOpcode(Opcodes.ISTORE), valueLocal));
        code.add(new TypeInsnNode(Opcodes.NEW, cls));
        code.add(new InsnNode(Opcodes.DUP));
        code.add(new LdcInsnNode(method.name));
        code.add(new InsnNode(cancellable ? Opcodes.ICONST_1 : Opcodes.ICONST_0));
        if (withValue) {
            code.add(new VarInsnNode(ret.getOpcode(Opcodes.ILOAD), valueLocal));
            box(code, ret);
            code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, cls, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V", false));
        } else {
            code.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, cls, "<init>", "(Ljava/lang/String;Z)V", false));
        }
        code.add(new VarInsnNode(Opcodes.ASTORE, ciLocal));
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        if (!isStatic) code.add(new VarInsnNode(Opcodes.ALOAD, 0));
        Type[] handlerArgs = Type.getArgumentTypes(handler.desc);
        Type[] methodArgs = Type.getArgumentTypes(method.desc);
        int local = (method.access & Opcodes.ACC_STATIC) != 0 ? 0 : 1;
        for (int i = 0; i < handlerArgs.length - 1 && i < methodArgs.length; i++) {
            code.add(new VarInsnNode(methodArgs[i].getOpcode(Opcodes.ILOAD), local));
            local += methodArgs[i].getSize();
        }
        code.add(new VarInsnNode(Opcodes.ALOAD, ciLocal));
        code.add(call(target, handler));
        LabelNode go = new LabelNode();
        if (cancellable) {
            code.add(new VarInsnNode(Opcodes.ALOAD, ciLocal));
            code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, cls, "isCancelled", "()Z", false));
            code.add(new JumpInsnNode(Opcodes.IFEQ, go));
            if (returnable) {
                code.add(new VarInsnNode(Opcodes.ALOAD, ciLocal));
                code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
                unbox(code, ret);
            }
            code.add(new InsnNode(ret.getOpcode(Opcodes.IRETURN)));
            code.add(go);
        }
        if (withValue) code.add(new VarInsnNode(ret.getOpcode(Opcodes.ILOAD), valueLocal));
        return code;
    }

    @SuppressWarnings("unchecked")
    private static void redirect(ClassNode target, MethodNode handler, AnnotationNode ann) {
        AnnotationNode at = at(ann);
        String point = (String) value(at, "value");
        String spec = (String) value(at, "target");
        for (MethodNode method : targetMethods(target, (List<String>) value(ann, "method"))) {
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                Type[] stack;
                if (point.equals("INVOKE") && insn instanceof MethodInsnNode mi && matches(mi, spec)) {
                    Type[] args = Type.getArgumentTypes(mi.desc);
                    if (mi.getOpcode() == Opcodes.INVOKESTATIC) stack = args;
                    else {
                        stack = new Type[args.length + 1];
                        stack[0] = Type.getObjectType(mi.owner);
                        System.arraycopy(args, 0, stack, 1, args.length);
                    }
                } else if (point.equals("FIELD") && insn instanceof FieldInsnNode fi && insn.getOpcode() == Opcodes.PUTFIELD
                        && spec.equals("L" + fi.owner + ";" + fi.name + ":" + fi.desc)) {
                    // Only PUTFIELD is redirected and the @At opcode is not read, whereas Mixin's
                    // field redirects also cover GETFIELD, GETSTATIC and PUTSTATIC.
                    stack = new Type[]{Type.getObjectType(fi.owner), Type.getType(fi.desc)};
                } else continue;
                InsnList code = new InsnList();
                if ((handler.access & Opcodes.ACC_STATIC) == 0) {
                    int base = method.maxLocals;
                    int[] slots = new int[stack.length];
                    for (int i = 0; i < stack.length; i++) { slots[i] = base; base += stack[i].getSize(); }
                    method.maxLocals = base;
                    for (int i = stack.length - 1; i >= 0; i--) code.add(new VarInsnNode(stack[i].getOpcode(Opcodes.ISTORE), slots[i]));
                    code.add(new VarInsnNode(Opcodes.ALOAD, 0));
                    for (int i = 0; i < stack.length; i++) code.add(new VarInsnNode(stack[i].getOpcode(Opcodes.ILOAD), slots[i]));
                }
                code.add(call(target, handler));
                method.instructions.insertBefore(insn, code);
                method.instructions.remove(insn);
            }
        }
    }

    private static AbstractInsnNode call(ClassNode target, MethodNode handler) {
        boolean isStatic = (handler.access & Opcodes.ACC_STATIC) != 0;
        int op = isStatic ? Opcodes.INVOKESTATIC : (handler.access & Opcodes.ACC_PRIVATE) != 0 ? Opcodes.INVOKESPECIAL : Opcodes.INVOKEVIRTUAL;
        return new MethodInsnNode(op, target.name, handler.name, handler.desc, (target.access & Opcodes.ACC_INTERFACE) != 0);
    }

    private static List<MethodNode> targetMethods(ClassNode target, List<String> specs) {
        List<MethodNode> out = new ArrayList<>();
        for (String spec : specs) {
            int paren = spec.indexOf('(');
            String name = paren < 0 ? spec : spec.substring(0, paren);
            for (MethodNode m : target.methods) {
                // A generic bridge stands beside the real method under the same name: the real one is the target.
                if ((m.access & Opcodes.ACC_BRIDGE) != 0) continue;
                if (m.name.equals(name) && (paren < 0 || m.desc.equals(spec.substring(paren)))) out.add(m);
            }
        }
        if (out.isEmpty()) MISSING.add(specs + " in " + target.name);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static AnnotationNode at(AnnotationNode ann) {
        Object at = value(ann, "at");
        return at instanceof List<?> list ? (AnnotationNode) list.get(0) : (AnnotationNode) at;
    }

    private static boolean matches(MethodInsnNode mi, String spec) {
        // Needs owner, name and descriptor in full, while Mixin's target selectors also match with
        // the owner or the descriptor left out.
        return spec.equals("L" + mi.owner + ";" + mi.name + mi.desc);
    }

    private static void box(InsnList code, Type t) {
        if (t.getSort() >= Type.ARRAY) return;
        Type boxed = boxed(t);
        code.add(new MethodInsnNode(Opcodes.INVOKESTATIC, boxed.getInternalName(), "valueOf", "(" + t.getDescriptor() + ")" + boxed.getDescriptor(), false));
    }

    private static void unbox(InsnList code, Type t) {
        if (t.getSort() >= Type.ARRAY) {
            code.add(new TypeInsnNode(Opcodes.CHECKCAST, t.getInternalName()));
            return;
        }
        Type boxed = boxed(t);
        code.add(new TypeInsnNode(Opcodes.CHECKCAST, boxed.getInternalName()));
        code.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, boxed.getInternalName(), t.getClassName() + "Value", "()" + t.getDescriptor(), false));
    }

    private static Type boxed(Type t) {
        return Type.getObjectType(switch (t.getSort()) {
            case Type.BOOLEAN -> "java/lang/Boolean";
            case Type.CHAR -> "java/lang/Character";
            case Type.BYTE -> "java/lang/Byte";
            case Type.SHORT -> "java/lang/Short";
            case Type.INT -> "java/lang/Integer";
            case Type.FLOAT -> "java/lang/Float";
            case Type.LONG -> "java/lang/Long";
            default -> "java/lang/Double";
        });
    }

    private static String decapitalize(String s) {
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static AnnotationNode find(List<AnnotationNode> a, List<AnnotationNode> b, String desc) {
        for (List<AnnotationNode> list : List.of(a == null ? List.<AnnotationNode>of() : a, b == null ? List.<AnnotationNode>of() : b)) {
            for (AnnotationNode node : list) if (node.desc.equals(desc)) return node;
        }
        return null;
    }

    private static boolean has(List<AnnotationNode> a, List<AnnotationNode> b, String simpleName) {
        return find(a, b, "Lorg/spongepowered/asm/mixin/" + simpleName + ";") != null;
    }

    private static Object value(AnnotationNode ann, String key) {
        if (ann == null || ann.values == null) return null;
        for (int i = 0; i < ann.values.size(); i += 2) {
            if (ann.values.get(i).equals(key)) {
                Object v = ann.values.get(i + 1);
                return v instanceof String s && (key.equals("method")) ? List.of(s) : v;
            }
        }
        return null;
    }

    /** Frames are computed from the class files in the classes folder and on the class path, without loading them. */
    private final class Writer extends ClassWriter {
        Writer() {
            super(COMPUTE_FRAMES | COMPUTE_MAXS);
        }

        @Override
        protected String getCommonSuperClass(String a, String b) {
            List<String> chain = supers(a);
            if (isInterface(b) || isInterface(a)) return "java/lang/Object";
            for (String s = b; s != null; s = superOf(s)) if (chain.contains(s)) return s;
            return "java/lang/Object";
        }

        private List<String> supers(String name) {
            List<String> out = new ArrayList<>();
            for (String s = name; s != null; s = superOf(s)) out.add(s);
            return out;
        }

        private String superOf(String name) {
            try {
                return new ClassReader(bytes(name)).getSuperName();
            } catch (IOException e) {
                return null;
            }
        }

        private boolean isInterface(String name) {
            try {
                return (new ClassReader(bytes(name)).getAccess() & Opcodes.ACC_INTERFACE) != 0;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
