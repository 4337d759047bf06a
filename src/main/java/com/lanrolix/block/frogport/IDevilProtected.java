package com.lanrolix.block.frogport;

public interface IDevilProtected {
    /**
     * Records the time value used by lanrolix$isDevilProtected.
     */
    void lanrolix$setDevilProtected(long time);
    boolean lanrolix$isDevilProtected();
}
