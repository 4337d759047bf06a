package com.lanrolix.test;

import com.simibubi.create.AllItems;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

public class TestMixinTarget {
    
    public void test() {
        // Calls into Create's item API with a plain stack
        class_1799 stack = new class_1799(class_1802.field_20391);
        // The boolean result is not used.
        AllItems.WRENCH.isIn(stack);
    }
}
