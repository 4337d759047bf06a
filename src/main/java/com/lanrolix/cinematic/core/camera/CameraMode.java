/*
 * Names five camera modes as plain enum constants, with no fields or behavior.
 */
package com.lanrolix.cinematic.core.camera;

public enum CameraMode {
    STATIC,
    FOLLOW,
    SPLINE,
    FIRST_PERSON,
    CINEMATIC
}
