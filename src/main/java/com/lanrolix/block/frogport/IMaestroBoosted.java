package com.lanrolix.block.frogport;

public interface IMaestroBoosted {
    /**
     * Records the time value used by lanrolix$isMaestroBoosted.
     */
    void lanrolix$setMaestroBoosted(long time);
    boolean lanrolix$isMaestroBoosted();
}
