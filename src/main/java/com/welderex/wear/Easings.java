/*
 * Shared, stateless TimeInterpolator constants that map an animation fraction in 0..1 to eased
 * progress. Each returns about 0 at input 0 and about 1 at input 1, up to float rounding. Back and
 * Elastic curves leave 0..1 along the way. Most InOut variants double the input and handle the
 * halves below and above 0.5 separately, each scaled to half the output range. BounceIn and
 * BounceInOut are derived from BounceOut.
 */
package com.welderex.wear;

import android.animation.TimeInterpolator;

public abstract class Easings {
    /**
     * Restates TimeInterpolator's one method so every constant below can be handed to Android
     * animators.
     */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        abstract public float getInterpolation(float input);
    }

    public static final EasingFunction Linear = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    public static final EasingFunction QuadIn = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return input * input;
        }
    };

    public static final EasingFunction QuadOut = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            // Equals 2t - t², mirroring QuadIn; input 0.5 gives -0.5 × -1.5 = 0.75.
            return -input * (input - 2);
        }
    };

    public static final EasingFunction QuadInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // Doubling splits the range at 0.5; input 0.75 becomes 1.5, then 0.5 after the shift,
            // giving -0.5 × (0.5 × -1.5 - 1) = 0.875.
            input *= 2;
            if (input < 1) {
                return 0.5f * input * input;
            }

            input -= 1;
            return -0.5f * ((input) * (input - 2) - 1);
        }

    };

    public static final EasingFunction CubicIn = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 3);
        }

    };

    public static final EasingFunction CubicOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input - 1, 3) + 1;
        }

    };

    public static final EasingFunction CubicInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            input *= 2;
            if (input < 1) {
                return 0.5f * (float) Math.pow(input, 3);
            }

            // Shifting by 2 maps the second half onto -1..0; input 0.75 becomes -0.5 and yields
            // 0.5 × (-0.125 + 2) = 0.9375.
            input -= 2;
            return 0.5f * ((float) Math.pow(input, 3) + 2);
        }

    };

    public static final EasingFunction QuartIn = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 4);
        }

    };

    public static final EasingFunction QuartOut = new EasingFunction() {

        public float getInterpolation(float input) {
            return -((float) Math.pow(input - 1, 4) - 1);
        }

    };

    public static final EasingFunction QuartInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            input *= 2;
            if (input < 1) {
                return 0.5f * (float) Math.pow(input, 4);
            }

            input -= 2;
            return -0.5f * ((float) Math.pow(input, 4) - 2);
        }

    };

    public static final EasingFunction SineIn = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            return -(float) Math.cos(input * (Math.PI / 2.0f)) + 1.0f;
        }

    };

    public static final EasingFunction SineOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            return (float) Math.sin(input * (Math.PI / 2.0f));
        }

    };

    public static final EasingFunction SineInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // One cosine covers the whole range without splitting it; input 0.5 gives -0.5 × (0 -
            // 1) = 0.5.
            return -0.5f * ((float) Math.cos(Math.PI * input) - 1);
        }

    };

    public static final EasingFunction ExpoIn = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // The formula alone gives 2^-10, about 0.001, at input 0, so 0 is returned explicitly.
            return (input != 0.0f) ? (float) Math.pow(2, 10 * (input - 1)) : 0;
        }

    };

    public static final EasingFunction ExpoOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // Likewise 1 - 2^-10 would fall short at input 1, so 1 is returned exactly.
            return (input != 1.0f) ?
                    -(float) Math.pow(2, -10 * input) + 1 :
                    1.0f;
        }

    };

    public static final EasingFunction ExpoInOut = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            // Endpoints are handled first because each half formula is off by 2^-11 at its end.
            if (input == 0.0f) {
                return 0;
            } else if (input == 1.0f) {
                return 1;
            }

            input *= 2;
            if (input < 1) {
                return 0.5f * (float) Math.pow(2, 10 * (input - 1));
            }

            return 0.5f * (-(float) Math.pow(2, -10 * (input - 1)) + 2);

        }

    };

    public static final EasingFunction CircIn = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            // Inputs must stay within 0..1: above 1, 1 - input² is negative and Math.sqrt returns
            // NaN.
            return -((float) Math.sqrt(1 - input * input) - 1);
        }

    };

    public static final EasingFunction CircOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            return (float) Math.sqrt(1 - (input - 1) * (input - 1));
        }
    };

    public static final EasingFunction CircInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            input *= 2;
            if (input < 1) {
                return -0.5f * ((float) Math.sqrt(1 - input * input) - 1);
            }

            input -= 2;
            return 0.5f * ((float) Math.sqrt(1 - (input) * input) + 1);
        }

    };

    private static final float ELASTIC_PERIOD = 0.3f;
    public static final EasingFunction ElasticIn = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            float value;

            if (input == 0) {
                return 0;
            }
            if (input == 1) {
                return 1;
            }

            // phase shift for a period of 0.3
            float overshoot = 0.047746483f * (float) Math.asin(1.0);
            // asin(1.0) is π/2, so the shift is about 0.075, a quarter of ELASTIC_PERIOD; near
            // input 1 the sine term approaches sin(-π/2) = -1, and the negation brings the curve
            // to 1.
            value = ((input) - 1);
            return -((float) Math.pow(2, 10 * value) * (float) Math.sin(((value - overshoot) * (2 * (float) Math.PI)) / ELASTIC_PERIOD));
        }

    };

    public static final EasingFunction ElasticOut = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            if (input == 0) {
                return 0;
            }
            if (input == 1) {
                return 1;
            }

            // phase shift for a period of 0.3
            float overshoot = 0.047746483f * (float) Math.asin(1.0);
            // Decays by 2^(-10 × input) around 1; at input 0.075 the sine argument is zero, so the
            // output touches 1 there.
            return (float) Math.pow(2, -10 * input) * (float) Math.sin((input - overshoot) * (2 * (float) Math.PI) / ELASTIC_PERIOD) + 1;
        }

    };

    public static final EasingFunction ElasticInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            float value;

            if (input == 0) {
                return 0;
            }

            // Input 1 is caught as value 2; below, multiplying by 2.2222223 equals dividing by a
            // 0.45 period, and the 0.07161972 factor gives a shift of about 0.1125, a quarter of
            // that period.
            value = input * 2;
            if (value == 2) {
                return 1;
            }

            // phase shift for a period of 0.45
            float overshoot = (float) Math.asin(1.0) * 0.07161972f;
            if (value < 1) {
                value -= 1;
                return (float) Math.pow(2, 10 * (value)) * (float) Math.sin((value - overshoot) * (2 * (float) Math.PI) * 2.2222223f) * -0.5f;
            } else {
                value -= 1;
                return (float) Math.pow(2, -10 * value) * 0.5f * (float) Math.sin((value - overshoot) * (2 * (float) Math.PI) * 2.2222223f) + 1;
            }
        }

    };

    /**
     * Sets how far Back curves pass their endpoints; BackIn at t = 0.5 gives 0.25 × (1.35079 -
     * 1.70158), about -0.088.
     */
    private static final float BACK_OVERSHOOT = 1.70158f;
    public static final EasingFunction BackIn = new EasingFunction() {
        public float getInterpolation(float t) {
            return t * t * ((BACK_OVERSHOOT + 1) * t - BACK_OVERSHOOT);
        }

    };

    public static final EasingFunction BackOut = new EasingFunction() {
        public float getInterpolation(float t) {
            // Shifting t by 1 mirrors BackIn, so input 0.5 gives about 1.088, past 1.
            t = t - 1.0f;
            return t * t * ((BACK_OVERSHOOT + 1) * t + BACK_OVERSHOOT) + 1;
        }
    };

    public static final EasingFunction BackInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            float overshoot;

            // Overshoot is scaled by 1.525 for the split curve; each doubled half follows the
            // BackIn or BackOut shape at half height, with the second half offset so it ends at 1.
            overshoot = BACK_OVERSHOOT * 1.525f;
            input *= 2;
            if (input < 1) {
                return (input * input * ((overshoot + 1) * input - overshoot)) / 2.0f;
            } else {
                input -= 2;
                return (input * input * ((overshoot + 1) * input + overshoot)) / 2.0f + 1;
            }
        }

    };

    public static final EasingFunction BounceIn = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // Mirrors BounceOut in both axes; BounceOut is read when this method runs, after class
            // initialisation, so declaring it below does not leave it null here.
            return 1 - BounceOut.getInterpolation(1.0f - input);
        }

    };

    public static final EasingFunction BounceOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // Four parabolas with curvature 7.5625, which is 2.75²; the first reaches 1 at input
            // 1/2.75, and the others dip to 0.75, 0.9375 and 0.984375 before rising back to 1, as
            // input 1 gives 7.5625 × (0.125/2.75)² + 0.984375 = 1.
            if (input < (1.0f / 2.75f)) {
                return 7.5625f * input * input;
            } else if (input < (2.0f / 2.75f)) {
                input -= (1.5f / 2.75f);
                return 7.5625f * (input) * input + 0.75f;
            } else if (input < (2.5f / 2.75f)) {
                input -= (2.25f / 2.75f);
                return 7.5625f * (input) * input + 0.9375f;
            } else {
                input -= (2.625f / 2.75f);
                return 7.5625f * (input) * input + 0.984375f;
            }
        }

    };

    public static final EasingFunction BounceInOut = new EasingFunction() {

        @Override
        public float getInterpolation(float input) {
            // BounceIn fills outputs 0..0.5 and BounceOut fills 0.5..1; both halves give 0.5 at
            // input 0.5.
            if (input < 0.5f) {
                return BounceIn.getInterpolation(input * 2.0f) * 0.5f;
            } else {
                return BounceOut.getInterpolation(input * 2.0f - 1.0f) * 0.5f + 0.5f;
            }
        }

    };
}
