/*
 * Static fixed-point math helpers. Angles use 4096 units per full turn, and cosFixed and sinFixed
 * return results scaled by 4096. Vectors are two-element int arrays with 14 fractional bits, so
 * 16384 stands for 1.0, and the vector methods write into their first argument. Lengths go through
 * isqrt and sqrtFixed, and rotation goes through cosFixed and sinFixed. Random numbers come from
 * java.util.Random or from a four-word xorshift state that seedRng must set first.
 */
package unnamed;

import java.util.Random;

public class FixedMath {

    public static final short[] cosTable = new short[]{4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4095, 4095, 4095, 4095, 4095, 4095, 4095, 4094, 4094, 4094, 4094, 4094, 4093, 4093, 4093, 4093, 4092, 4092, 4092, 4092, 4091, 4091, 4091, 4090, 4090, 4090, 4089, 4089, 4089, 4088, 4088, 4088, 4087, 4087, 4086, 4086, 4085, 4085, 4084, 4084, 4083, 4083, 4082, 4082, 4081, 4081, 4080, 4080, 4079, 4079, 4078, 4077, 4077, 4076, 4076, 4075, 4074, 4074, 4073, 4072, 4072, 4071, 4070, 4070, 4069, 4068, 4067, 4067, 4066, 4065, 4064, 4064, 4063, 4062, 4061, 4060, 4060, 4059, 4058, 4057, 4056, 4055, 4054, 4053, 4053, 4052, 4051, 4050, 4049, 4048, 4047, 4046, 4045, 4044, 4043, 4042, 4041, 4040, 4039, 4038, 4037, 4036, 4035, 4034, 4032, 4031, 4030, 4029, 4028, 4027, 4026, 4024, 4023, 4022, 4021, 4020, 4019, 4017, 4016, 4015, 4014, 4012, 4011, 4010, 4008, 4007, 4006, 4005, 4003, 4002, 4001, 3999, 3998, 3996, 3995, 3994, 3992, 3991, 3989, 3988, 3987, 3985, 3984, 3982, 3981, 3979, 3978, 3976, 3975, 3973, 3972, 3970, 3969, 3967, 3965, 3964, 3962, 3961, 3959, 3958, 3956, 3954, 3953, 3951, 3949, 3948, 3946, 3944, 3943, 3941, 3939, 3937, 3936, 3934, 3932, 3930, 3929, 3927, 3925, 3923, 3921, 3920, 3918, 3916, 3914, 3912, 3910, 3909, 3907, 3905, 3903, 3901, 3899, 3897, 3895, 3893, 3891, 3889, 3887, 3885, 3883, 3881, 3879, 3877, 3875, 3873, 3871, 3869, 3867, 3865, 3863, 3861, 3859, 3857, 3854, 3852, 3850, 3848, 3846, 3844, 3842, 3839, 3837, 3835, 3833, 3831, 3828, 3826, 3824, 3822, 3819, 3817, 3815, 3812, 3810, 3808, 3805, 3803, 3801, 3798, 3796, 3794, 3791, 3789, 3787, 3784, 3782, 3779, 3777, 3775, 3772, 3770, 3767, 3765, 3762, 3760, 3757, 3755, 3752, 3750, 3747, 3745, 3742, 3739, 3737, 3734, 3732, 3729, 3727, 3724, 3721, 3719, 3716, 3713, 3711, 3708, 3705, 3703, 3700, 3697, 3695, 3692, 3689, 3686, 3684, 3681, 3678, 3675, 3673, 3670, 3667, 3664, 3661, 3659, 3656, 3653, 3650, 3647, 3644, 3642, 3639, 3636, 3633, 3630, 3627, 3624, 3621, 3618, 3615, 3612, 3609, 3606, 3603, 3600, 3597, 3594, 3591, 3588, 3585, 3582, 3579, 3576, 3573, 3570, 3567, 3564, 3561, 3558, 3555, 3551, 3548, 3545, 3542, 3539, 3536, 3532, 3529, 3526, 3523, 3520, 3516, 3513, 3510, 3507, 3504, 3500, 3497, 3494, 3490, 3487, 3484, 3481, 3477, 3474, 3471, 3467, 3464, 3461, 3457, 3454, 3450, 3447, 3444, 3440, 3437, 3433, 3430, 3426, 3423, 3420, 3416, 3413, 3409, 3406, 3402, 3399, 3395, 3392, 3388, 3385, 3381, 3378, 3374, 3370, 3367, 3363, 3360, 3356, 3352, 3349, 3345, 3342, 3338, 3334, 3331, 3327, 3323, 3320, 3316, 3312, 3309, 3305, 3301, 3297, 3294, 3290, 3286, 3282, 3279, 3275, 3271, 3267, 3264, 3260, 3256, 3252, 3248, 3244, 3241, 3237, 3233, 3229, 3225, 3221, 3217, 3214, 3210, 3206, 3202, 3198, 3194, 3190, 3186, 3182, 3178, 3174, 3170, 3166, 3162, 3158, 3154, 3150, 3146, 3142, 3138, 3134, 3130, 3126, 3122, 3118, 3114, 3110, 3106, 3102, 3097, 3093, 3089, 3085, 3081, 3077, 3073, 3068, 3064, 3060, 3056, 3052, 3048, 3043, 3039, 3035, 3031, 3026, 3022, 3018, 3014, 3009, 3005, 3001, 2997, 2992, 2988, 2984, 2979, 2975, 2971, 2967, 2962, 2958, 2953, 2949, 2945, 2940, 2936, 2932, 2927, 2923, 2918, 2914, 2910, 2905, 2901, 2896, 2892, 2887, 2883, 2878, 2874, 2870, 2865, 2861, 2856, 2852, 2847, 2843, 2838, 2833, 2829, 2824, 2820, 2815, 2811, 2806, 2802, 2797, 2792, 2788, 2783, 2779, 2774, 2769, 2765, 2760, 2755, 2751, 2746, 2741, 2737, 2732, 2727, 2723, 2718, 2713, 2709, 2704, 2699, 2694, 2690, 2685, 2680, 2675, 2671, 2666, 2661, 2656, 2652, 2647, 2642, 2637, 2632, 2628, 2623, 2618, 2613, 2608, 2603, 2598, 2594, 2589, 2584, 2579, 2574, 2569, 2564, 2559, 2555, 2550, 2545, 2540, 2535, 2530, 2525, 2520, 2515, 2510, 2505, 2500, 2495, 2490, 2485, 2480, 2475, 2470, 2465, 2460, 2455, 2450, 2445, 2440, 2435, 2430, 2425, 2420, 2415, 2410, 2405, 2399, 2394, 2389, 2384, 2379, 2374, 2369, 2364, 2359, 2353, 2348, 2343, 2338, 2333, 2328, 2322, 2317, 2312, 2307, 2302, 2296, 2291, 2286, 2281, 2276, 2270, 2265, 2260, 2255, 2249, 2244, 2239, 2234, 2228, 2223, 2218, 2213, 2207, 2202, 2197, 2191, 2186, 2181, 2175, 2170, 2165, 2159, 2154, 2149, 2143, 2138, 2133, 2127, 2122, 2117, 2111, 2106, 2100, 2095, 2090, 2084, 2079, 2073, 2068, 2062, 2057, 2052, 2046, 2041, 2035, 2030, 2024, 2019, 2013, 2008, 2002, 1997, 1992, 1986, 1981, 1975, 1970, 1964, 1958, 1953, 1947, 1942, 1936, 1931, 1925, 1920, 1914, 1909, 1903, 1898, 1892, 1886, 1881, 1875, 1870, 1864, 1858, 1853, 1847, 1842, 1836, 1830, 1825, 1819, 1813, 1808, 1802, 1797, 1791, 1785, 1780, 1774, 1768, 1763, 1757, 1751, 1746, 1740, 1734, 1729, 1723, 1717, 1711, 1706, 1700, 1694, 1689, 1683, 1677, 1671, 1666, 1660, 1654, 1648, 1643, 1637, 1631, 1625, 1620, 1614, 1608, 1602, 1596, 1591, 1585, 1579, 1573, 1567, 1562, 1556, 1550, 1544, 1538, 1533, 1527, 1521, 1515, 1509, 1503, 1498, 1492, 1486, 1480, 1474, 1468, 1462, 1457, 1451, 1445, 1439, 1433, 1427, 1421, 1415, 1409, 1404, 1398, 1392, 1386, 1380, 1374, 1368, 1362, 1356, 1350, 1344, 1338, 1332, 1327, 1321, 1315, 1309, 1303, 1297, 1291, 1285, 1279, 1273, 1267, 1261, 1255, 1249, 1243, 1237, 1231, 1225, 1219, 1213, 1207, 1201, 1195, 1189, 1183, 1177, 1171, 1165, 1159, 1153, 1147, 1141, 1135, 1129, 1123, 1117, 1111, 1105, 1099, 1092, 1086, 1080, 1074, 1068, 1062, 1056, 1050, 1044, 1038, 1032, 1026, 1020, 1014, 1007, 1001, 995, 989, 983, 977, 971, 965, 959, 953, 946, 940, 934, 928, 922, 916, 910, 904, 897, 891, 885, 879, 873, 867, 861, 854, 848, 842, 836, 830, 824, 818, 811, 805, 799, 793, 787, 781, 774, 768, 762, 756, 750, 744, 737, 731, 725, 719, 713, 706, 700, 694, 688, 682, 675, 669, 663, 657, 651, 644, 638, 632, 626, 620, 613, 607, 601, 595, 589, 582, 576, 570, 564, 557, 551, 545, 539, 533, 526, 520, 514, 508, 501, 495, 489, 483, 476, 470, 464, 458, 451, 445, 439, 433, 426, 420, 414, 408, 401, 395, 389, 383, 376, 370, 364, 358, 351, 345, 339, 333, 326, 320, 314, 308, 301, 295, 289, 283, 276, 270, 264, 257, 251, 245, 239, 232, 226, 220, 214, 207, 201, 195, 188, 182, 176, 170, 163, 157, 151, 144, 138, 132, 126, 119, 113, 107, 101, 94, 88, 82, 75, 69, 63, 57, 50, 44, 38, 31, 25, 19, 13, 6, 0};
    public static byte[] buffer = null;
    /**
     * fixedOne and fixedShift give the 4096 (2^12) scale of cosFixed and sinFixed. quarterTurn
     * (1024) and halfTurn (2048) are derived from fixedOne when the class loads, in the same angle
     * units.
     */
    public static int fixedOne = 4096;
    public static int fixedShift = 12;
    public static int quarterTurn = fixedOne >> 2;
    public static int halfTurn = quarterTurn << 1;
    public static int precisionBits = 14;
    /**
     * Each nextXorshift call shifts the four state words down one slot and computes a new
     * rngState3. While all four are zero, every output stays 0.
     */
    static long rngState0;
    static long rngState1;
    static long rngState2;
    static long rngState3;
    static Random random = new Random();

    /**
     * Takes the absolute random int modulo max - min and adds min; e.g. randomRange(5, 8) takes a
     * remainder mod 3 and returns 5, 6 or 7.
     */
    public static int randomRange(int min, int max) {
        int rnd = abs(random.nextInt()) % (max - min);
        return min + rnd;
    }

    public static int min(int a, int b) {
        if (a > b) {
            return b;
        }
        return a;
    }

    public static int max(int a, int b) {
        if (a < b) {
            return b;
        }
        return a;
    }

    public static int abs(int v) {
        if (v < 0) {
            return -v;
        }
        return v;
    }

    /**
     * Moves the angle back a quarter turn, so the cosine yields the sine; e.g. angle 1024 becomes
     * cosFixed(0) = 4096.
     */
    public static int sinFixed(int angle) {
        return cosFixed(angle - 1024);
    }

    /**
     * angle * pi / 2048 converts the angle to radians, and the cosine is scaled by 4096 and
     * truncated toward zero; e.g. 2048 gives -4096 and 1024 gives 0.
     */
    public static int cosFixed(int angle) {
        return (int) (Math.cos((((double) angle) * Math.PI) / 2048.0d) * 4096.0d);
    }

    /**
     * Uses x / (1 + 0.28x^2) when |x| <= 1. Otherwise it returns pi/2 - x / (x^2 + 0.28) for x >
     * 1, or minus pi/2 for x < -1. For x = 1 it gives 0.781 against the exact 0.785.
     */
    public static double approxAtan(double x) {
        double res;
        if (absDouble(x) <= 1.0d) {
            res = x / (1.0d + (0.28d * square(x)));
        } else {
            double tmp = (-x) / (square(x) + 0.28d);
            if (x < -1.0d) {
                res = tmp - 1.5707963267948966d;
            } else {
                res = tmp + 1.5707963267948966d;
            }
        }
        return res;
    }

    public static double absDouble(double a) {
        if (a < 0.0d) {
            return -a;
        }
        return a;
    }

    public static double square(double x) {
        return x * x;
    }

    /**
     * Converts approxAtan radians to 4096-per-turn units by multiplying by 2048 / pi. x == 0
     * returns 1024 or 3072 without dividing. For x < 0 the result is pi - atan, negated when y <
     * 0. E.g. (-1, 1) gives pi - 0.781 = 2.360 rad, which becomes 1538.
     */
    private static int atan2Fixed(int x, int y) {
        double angle;
        if (x == 0) {
            return y < 0 ? 3072 : 1024;
        } else {
            if (x > 0) {
                angle = (2048.0d * approxAtan(((double) y) / ((double) x))) / Math.PI;
            } else if (x < 0) {
                if (y < 0) {
                    return -((int) ((2048.0d * (Math.PI - approxAtan(((double) y) / ((double) x)))) / Math.PI));
                }
                return (int) ((2048.0d * (Math.PI - approxAtan((-((double) y)) / ((double) x)))) / Math.PI);
            } else if (y >= 0) {
                return 1024;
            } else {
                return -1024;
            }
        }
        return (int) angle;
    }

    public static int angleOf(int x, int y) {
        return atan2Fixed(x, y);
    }

    /**
     * Square root for small inputs. It subtracts 1, 2, 3 and so on from (v + 1) / 2 until the
     * value is 1 or less, because i(i+1)/2 grows like i^2/2. E.g. v = 16: x goes 8, 7, 5, 2, -2,
     * so it returns 4.
     */
    public static int triangularRoot(int v) {
        int x = v + 1 >> 1;
        int i = 0;
        while (x > 1) {
            i++;
            x -= i;
        }
        return i;
    }

    /**
     * The extra check returns 1 when the halved value is exactly 1 and no step ran, which happens
     * for v = 1 or 2.
     */
    public static int triangularRootLong(long v) {
        long x = v + 1L >> 1;
        int i = 0;
        while (x > 1L) {
            i++;
            x -= i;
        }
        if (x == 1L && i == 0) {
            return 1;
        }
        return i;
    }

    /**
     * Bit-by-bit square root for v >= 32, working down from bit 15. At bit b with partial root r,
     * k = (2r + 2^b) << b equals (r + 2^b)^2 - r^2, and the bit is kept if the remainder covers k.
     * E.g. v = 100 keeps bit 3 (remainder 36) and bit 1 (remainder 0), so it returns 10.
     */
    public static int isqrt(int v) {
        if (v < 32) {
            return triangularRoot(v);
        }
        int vv = v;
        int i = 15;
        v = 0;
        int j = 32768;
        do {
            int k = ((v + v) + j) << i;
            if (vv >= k) {
                vv -= k;
                v += j;
            }
            j >>= 1;
            i--;
        } while (i >= 0);
        return v;
    }

    /**
     * The integer root of a 14-bit fixed-point value has 7 fractional bits, so << 7 restores 14.
     * E.g. 32768 (2.0) gives 181, which becomes 23168, about 1.414 * 16384.
     */
    public static int sqrtFixed(int v) {
        if (v == 0 || v == 1) {
            return 1;
        }
        return isqrt(v) << 7;
    }

    public static int sqrtFixedLong(long v) {
        if (v == 0 || v == 1) {
            return 1;
        }
        return isqrtLong(v) << 7;
    }

    public static int isqrtLong(long v) {
        if (v < 32) {
            return triangularRootLong(v);
        }
        int i = 15;
        int vv = 0;
        int j = 32768;
        do {
            int k = ((vv + vv) + j) << i;
            if (v >= k) {
                vv += j;
                v -= k;
            }
            j >>= 1;
            i--;
        } while (i >= 0);
        return vv;
    }

    /**
     * Only the first state word comes from the current time, truncated to int. The other three are
     * set to constants in seedXorshift.
     */
    public static void seedRng() {
        seedXorshift((int) System.currentTimeMillis());
    }

    private static void seedXorshift(int seed) {
        rngState0 = seed;
        rngState1 = 842502087;
        rngState2 = 3579807591l;
        rngState3 = 273326509;
    }

    /**
     * Runs one xorshift step and keeps the low 31 bits of the new rngState3. The value 2147483647
     * is rejected by recursing, so results lie in [0, 2147483646].
     */
    public static int nextXorshift() {
        long t = rngState0;
        t ^= t << 11;
        rngState0 = rngState1;
        rngState1 = rngState2;
        rngState2 = rngState3;
        rngState3 = rngState3 ^ (rngState3 >> 19);
        rngState3 = rngState3 ^ (t ^ (t >> 8));
        t = 2147483647 & rngState3;
        if (t != 2147483647) {
            return (int) t;
        }
        return nextXorshift();
    }

    /**
     * Swaps the bounds if needed, then adds the draw mod (max - min) to min in long arithmetic,
     * and clamps the result to [min, max - 1]. E.g. xorRange(10, 3) with a draw of 25 returns 3 +
     * 25 % 7 = 7.
     */
    public static int xorRange(int min, int max) {
        int i;
        if (min > max) {
            i = min;
            min = max;
            max = i;
        }
        i = (int) (((long) min) + (((long) nextXorshift()) % ((long) (max - min))));
        if (i < min) {
            i = min;
        }
        if (i > max - 1) {
            return max - 1;
        }
        return i;
    }

    public static int[] makeVector(int x, int y) {
        return new int[]{x, y};
    }

    public static int[] copyVector(int[] v) {
        return new int[]{v[0], v[1]};
    }

    public static void assignVector(int[] a, int[] b) {
        a[0] = b[0];
        a[1] = b[1];
    }

    public static void setVector(int[] v, int x, int y) {
        v[0] = x;
        v[1] = y;
    }

    /**
     * Axis-aligned vectors skip the root and keep full precision. Otherwise each square is formed
     * in long and shifted by 14, so sqrtFixed gets a 14-bit value.
     */
    public static int vectorLength(int[] a) {
        int vx = a[0];
        int vy = a[1];
        if (vx == 0) {
            return abs(vy);
        }
        if (vy == 0) {
            return abs(vx);
        }
        return sqrtFixed((int) (((long) vx * (long) vx) >> 14) + (int) (((long) vy * (long) vy) >> 14));
    }

    /**
     * Same sum of squares as vectorLength but without the root. That makes it cheaper for
     * comparing lengths.
     */
    public static long vectorLengthSquared(int[] a) {
        int vx = a[0];
        int vy = a[1];
        return (((long) vx * (long) vx) >> 14) + (((long) vy * (long) vy) >> 14);
    }

    /**
     * Dividing by the length gives about 16384 (1.0). A zero vector is set to {0, 0} instead of
     * dividing by zero.
     */
    public static void normalizeVector(int[] a) {
        int l = vectorLength(a);
        if (l != 0) {
            divideVector(a, l);
            return;
        }
        a[0] = 0;
        a[1] = 0;
    }

    public static void addVector(int[] a, int[] b) {
        a[0] = a[0] + b[0];
        a[1] = a[1] + b[1];
    }

    public static void subtractVector(int[] a, int[] b) {
        a[0] = a[0] - b[0];
        a[1] = a[1] - b[1];
    }

    /**
     * s is a 14-bit factor: 16384 leaves a unchanged and 8192 halves it. The long product keeps
     * the intermediate value from overflowing int.
     */
    public static void scaleVector(int[] a, int s) {
        a[0] = (int) (((long) a[0]) * ((long) s) >> 14);
        a[1] = (int) (((long) a[1]) * ((long) s) >> 14);
    }

    /**
     * Shifting by 28 before the divide and by 14 after nets (a << 14) / s. E.g. a = 8192 (0.5) and
     * s = 16384: 2^41 / 2^14 = 2^27, and >> 14 gives 8192.
     */
    public static void divideVector(int[] a, int s) {
        a[0] = (int) (((((long) a[0]) << 14) << 14) / ((long) s) >> 14);
        a[1] = (int) (((((long) a[1]) << 14) << 14) / ((long) s) >> 14);
    }

    public static int dotProduct(int[] a, int[] b) {
        return (int) ((((long) a[0]) * ((long) b[0])) >> 14) + ((int) ((((long) a[1]) * ((long) b[1])) >> 14));
    }

    public static void rotateVector90(int[] a) {
        int tmp = a[0];
        a[0] = -a[1];
        a[1] = tmp;
    }

    /**
     * Rotates with 12-bit cos and sin and shifts each product by 12, so the vector keeps its own
     * scale. x and y are read first because a[0] is overwritten before a[1] is computed. E.g.
     * angle 1024 maps (x, y) to (-y, x).
     */
    public static void rotateVector(int[] a, int angle) {
        int cosA = cosFixed(angle);
        int sinA = sinFixed(angle);
        int x = a[0];
        int y = a[1];
        a[0] = (int) ((((long) x) * ((long) cosA)) >> 12) - ((int) ((((long) y) * ((long) sinA)) >> 12));
        a[1] = (int) ((((long) x) * ((long) sinA)) >> 12) + ((int) ((((long) y) * ((long) cosA)) >> 12));
    }
}
