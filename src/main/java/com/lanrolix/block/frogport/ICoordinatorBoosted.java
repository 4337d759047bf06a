/*
 * Contract for setting and querying a coordinator boost, plus a 2.0 bonus constant.
 */
package com.lanrolix.block.frogport;

public interface ICoordinatorBoosted {

	float COORDINATOR_DAMAGE_BONUS = 2.0f;

	void lanrolix$setCoordinatorBoosted(long expiresAt);
	boolean lanrolix$isCoordinatorBoosted();
}
