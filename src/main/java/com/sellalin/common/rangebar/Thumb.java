package com.sellalin.common.rangebar;

/**
 * A thumb on the range bar, at an x position in pixels.
 */
class Thumb {
    private float position;

    Thumb(float position) {
        this.position = position;
    }

    float getPosition() {
        return position;
    }

    void setPosition(float position) {
        this.position = position;
    }
}
