package com.lanrolix.util;

import net.minecraft.class_2487;

public interface IEntityDataSaver {
    /**
     * The lanrolix$ prefix keeps this name apart from other methods mixed into the same class.
     */
    class_2487 lanrolix$getPersistentData();
}
