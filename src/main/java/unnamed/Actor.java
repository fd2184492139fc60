package unnamed;

/**
 * Table and ball physics. Positions are 2.14 fixed point with y negated; a ball has a unit
 * {@link #velocity} and a speed {@link #magnitude} in 2.14 pixels per second; {@link #step} takes
 * milliseconds. Kinds: 1 ball, 2 pocket, 8 cushion segment, 16 cushion corner, 512 inert.
 * Each ball owns two ghosts: {@link #target} for the aim preview (paint thread) and {@link #probe} for the
 * computer player (game thread), so neither moves a real ball; the three sweeps share scratch and are
 * synchronized.
 */
public class Actor {
	/**
	 * 4.5 px in 2.14 fixed point (4.5 × 16384 = 73728). Two balls touch when their centres are
	 * twice this apart.
	 */
	public static final int radius = 73728;
	public static Actor[] cushionSegments = new Actor[24];
	public static Actor[] cushionCorners = new Actor[12];
	/** head of the ball chain; head of the pocket chain; the list the previews walk; last preview contact */
	public static Actor listHead, listStart, simulationList, hitActor;
	/** marker of a bank in the computer player's paths */
	public static Actor cushion = new Actor(8);

	public int type, slot, typeId, pocketIndex, posX, posY, originX, originY, screenX, screenY;
	public int magnitude, probeMode, priority, tick;
	public int[] start = new int[2], velocity = new int[2], end, direction, normal;
	public Actor next, target, probe;
	public boolean removed, exploding, finished, active, visible, hasHome, collidable, frozen, moving;
	public Object attachment;

	/** rolling resistance, 2.14 px/s^2 */
	private static final int FRICTION = 60 << 14;
	/** a ball drops once its centre is this close to a pocket centre */
	private static final int POCKET = radius * 3 / 2;
	/**
	 * Marks "no contact". Any fraction above 65536 also lies beyond the interval, and both are
	 * handled the same way.
	 */
	private static final int NONE = 0x7fffffff;
	/**
	 * Scratch shared by every sweep and indexed by ball slot 0..15. Only the synchronized methods
	 * may touch it.
	 */
	private static int[] dx = new int[16], dy = new int[16], n = new int[2], p = new int[2], q = new int[2];
	private static int best;
	private static Actor hitA, hitB;

	public Actor(int type) {
		this.type = type;
		if (type == 8) {
			end = new int[2];
			direction = new int[2];
			normal = new int[2];
		} else if (type == 2) {
			// Pockets are pushed on the front, so the pocket chain runs in reverse creation order.
			next = listStart;
			listStart = this;
		} else if (type == 1) {
			target = ghost();
			probe = ghost();
			// The first real ball created heads both lists. StageLoader creates the cue ball
			// first.
			if (listHead == null) {
				listHead = simulationList = this;
			}
		}
	}

	private static Actor ghost() {
		// The ghost is built as type 0 and only then made a ball, so it creates no ghosts of its
		// own and never claims listHead.
		Actor g = new Actor(0);
		g.type = 1;
		return g;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		screenX = x >> 14;
		// y is stored negated, so the screen row is -y.
		screenY = -y >> 14;
	}

	/** Paint thread, every frame: screen coordinates of the balls, preview ghosts back on their balls. */
	public static void update() {
		// Ball loops stop at the first actor whose slot is above 15.
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			b.screenX = b.posX >> 14;
			b.screenY = -b.posY >> 14;
			Actor g = b.target;
			g.setPosition(b.posX, b.posY);
			g.slot = b.slot;
			g.removed = b.removed;
			g.magnitude = 0;
		}
	}

	/** Moves the balls for dt ms: friction, swept collisions, pockets, and GameScreen.onContact for each contact. */
	public static synchronized void step(int dt) {
		// Half the friction for dt comes off before the sweep and half after. For dt 50, fr =
		// 983040 × 50 / 2000 = 24576 (1.5 px/s), so 3 px/s in all. t is the remaining time in
		// microseconds.
		int fr = (int) ((long) FRICTION * dt / 2000), t = dt * 1000;
		slow(fr);
		// A step resolves at most 64 contacts. Time left after the 64th is dropped.
		for (int k = 0; k < 64 && t > 0; k++) {
			for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
				// Displacement for the remaining time. At magnitude 1638400 (100 px/s) and t 50000
				// µs, s = 81920, which is 5 px.
				long s = b.removed ? 0 : (long) b.magnitude * t / 1000000;
				dx[b.slot] = (int) (b.velocity[0] * s >> 14);
				dy[b.slot] = (int) (b.velocity[1] * s >> 14);
			}
			find(listHead, 0);
			// Every ball advances by the same fraction, so none passes another before the earliest
			// contact is resolved.
			int f = best > 65536 ? 65536 : best;
			for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
				b.posX += (int) ((long) dx[b.slot] * f >> 16);
				b.posY += (int) ((long) dy[b.slot] * f >> 16);
			}
			if (best > 65536) {
				break;
			}
			t -= (int) ((long) t * f >> 16);
			Actor a = hitA, o = hitB;
			if (o.type == 1) {
				boolean first = collide(a, o);
				// onContact receives the cue ball first when it is involved, otherwise the striker
				// first.
				if (o.slot == 0 || !first && a.slot != 0) {
					a = o;
					o = hitA;
				}
				GameScreen.onContact(a, o);
			} else {
				// This runs before the pocket or bounce changes the ball, so the callback sees the
				// state at contact.
				GameScreen.onContact(a, o);
				if (o.type == 2) {
					a.removed = a.finished = true;
					a.exploding = a.slot != 0;
					a.magnitude = 0;
					a.setPosition(o.posX, o.posY);
				} else {
					bounce(a, o);
				}
			}
		}
		slow(fr);
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			b.screenX = b.posX >> 14;
			b.screenY = -b.posY >> 14;
			b.active = b.magnitude > 0;
		}
	}

	private static void slow(int fr) {
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			// A speed that would fall to 0x400 (1/16 px/s) or below stops outright instead of
			// creeping.
			b.magnitude = b.magnitude - fr <= 0x400 ? 0 : b.magnitude - fr;
		}
	}

	/**
	 * Aim preview on the ghosts (list = ball chain, ghost = target): moves the moving ghost, without friction,
	 * for at most budget hundredths of a second. At a contact it stops, is deflected, hitActor is set (for a
	 * ball: its ghost, whose velocity becomes the departure direction) and the unused budget (>= 0) is
	 * returned; otherwise -1 and hitActor null. A ghost that drops into a pocket or cannot move is removed.
	 */
	public static synchronized int scanNearest(Actor list, int budget, boolean preview) {
		Actor g = null;
		int w = 0;
		for (Actor b = list; b != null && b.slot <= 15; b = b.next) {
			Actor h = b.target;
			dx[b.slot] = dy[b.slot] = 0;
			if (g == null && !h.removed && h.magnitude > 0) {
				// Only the first moving ghost is swept; the rest stay put as obstacles.
				long s = (long) h.magnitude * budget / 100;
				dx[w = b.slot] = (int) (h.velocity[0] * s >> 14);
				dy[w] = (int) (h.velocity[1] * s >> 14);
				g = h;
			}
		}
		if (g == null || dx[w] == 0 && dy[w] == 0) {
			(g == null ? list.target : g).removed = true;
			hitActor = null;
			return -1;
		}
		find(list, 1);
		int f = best > 65536 ? 65536 : best;
		g.setPosition(g.posX + (int) ((long) dx[w] * f >> 16), g.posY + (int) ((long) dy[w] * f >> 16));
		if (best > 65536) {
			hitActor = null;
			return -1;
		}
		// The moving ghost can sit on either side of the pair, depending on list order.
		Actor o = hitA == g ? hitB : hitA;
		if (o.type == 1) {
			collide(g, o);
		} else if (o.type == 2) {
			g.removed = true;
			g.magnitude = 0;
		} else {
			bounce(g, o);
		}
		hitActor = o;
		// For budget 100 and a contact at f 16384 (a quarter), this returns 75.
		return (int) ((long) budget * (65536 - f) >> 16);
	}

	/**
	 * Computer player's path test: the probe with probeMode 1 travels its displacement velocity among the
	 * other balls and the cushions. Returns how much of the path (in 1/budget) is free before the first
	 * contact; reaching a pocket counts as free. Changes nothing. The flags name the only mode there is
	 * (no friction, stop at the first contact, no callbacks).
	 */
	public static synchronized int simulate(Actor list, int budget, boolean friction, boolean stop, boolean report) {
		for (Actor b = list; b != null && b.slot <= 15; b = b.next) {
			boolean m = b.probe.probeMode == 1;
			dx[b.slot] = m ? b.probe.velocity[0] : 0;
			dy[b.slot] = m ? b.probe.velocity[1] : 0;
		}
		find(list, 2);
		// best is tested first because hitB is stale when nothing was hit. For best 32768 and
		// budget 100, this returns 50.
		return best > 65536 || hitB.type == 2 ? budget : (int) ((long) best * budget >> 16);
	}

	/** Earliest approaching contact (fraction of the interval in 1/65536) of the bodies moving by dx/dy. */
	private static void find(Actor list, int mode) {
		best = NONE;
		for (Actor b = list; b != null && b.slot <= 15; b = b.next) {
			Actor a = body(b, mode);
			int wx = dx[b.slot], wy = dy[b.slot];
			if (a.removed) {
				continue;
			}
			if (wx != 0 || wy != 0) {
				// Only a moving body can reach cushions and pockets.
				for (int i = 0; i < 24; i++) {
					Actor s = cushionSegments[i];
					if (s != null) {
						keep(a, s, wall(s, a.posX, a.posY, wx, wy));
					}
				}
				for (int i = 0; i < 12; i++) {
					Actor s = cushionCorners[i];
					if (s != null) {
						keep(a, s, meet(s.posX - a.posX, s.posY - a.posY, -wx, -wy, radius));
					}
				}
				for (Actor s = listStart; s != null; s = s.next) {
					keep(a, s, meet(s.posX - a.posX, s.posY - a.posY, -wx, -wy, POCKET));
				}
			}
			// Each pair is tested once, from its earlier member. A pair is skipped only when both
			// are still.
			for (Actor c = b.next; c != null && c.slot <= 15; c = c.next) {
				Actor o = body(c, mode);
				if (!o.removed && (wx | wy | dx[c.slot] | dy[c.slot]) != 0) {
					keep(a, o, meet(o.posX - a.posX, o.posY - a.posY, dx[c.slot] - wx, dy[c.slot] - wy, radius << 1));
				}
			}
		}
	}

	private static Actor body(Actor b, int mode) {
		return mode == 0 ? b : mode == 1 ? b.target : b.probe.probeMode == 1 ? b.probe : b;
	}

	private static void keep(Actor a, Actor b, int f) {
		// The comparison is strict, so on a tie the pair found first is kept.
		if (f < best) {
			best = f;
			hitA = a;
			hitB = b;
		}
	}

	/**
	 * Fraction at which two circles, other minus self at p and moving apart by w over the interval,
	 * come to distance d while approaching (0 if they already overlap), or NONE.
	 */
	private static int meet(int px, int py, int wx, int wy, int d) {
		long pw = (long) px * wx + (long) py * wy;
		// Requiring a clear approach also makes w nonzero before its length divides. The box test
		// rejects pairs too far apart on either axis.
		if (pw >= -((long) d << 2) || FixedMath.abs(px) > d + FixedMath.abs(wx) || FixedMath.abs(py) > d + FixedMath.abs(wy)) {
			return NONE;
		}
		// b is the negative projection of p on w; c is the squared miss distance. For p (100,0), w
		// (-200,0), d 20: l 200, b -100, c 0, s = 100 - 20 = 80, giving 80 × 65536 / 200 = 26214.
		long l = root((long) wx * wx + (long) wy * wy), b = pw / l, c = (long) px * px + (long) py * py - b * b, dd = (long) d * d;
		if (c >= dd) {
			return NONE;
		}
		long s = -b - root(dd - c);
		return s > l ? NONE : s <= 0 ? 0 : (int) ((s << 16) / l);
	}

	/** Fraction at which a ball at (x,y) moving by w reaches cushion segment g from the table side, or NONE. */
	private static int wall(Actor g, int x, int y, int wx, int wy) {
		int[] a = g.start, o = g.normal, e = g.direction;
		int dn = dot(wx, wy, o), h = dot(x - a[0], y - a[1], o) + radius;
		// dn must exceed 2, so the ball moves into the line and the division stays bounded. h >=
		// radius means the centre is not on the table side.
		if (dn <= 2 || h >= radius) {
			return NONE;
		}
		// -h is how far the ball's edge still lies from the line. An edge already on it or past it
		// gives 0.
		long f = h < 0 ? ((long) -h << 16) / dn : 0;
		if (f > 65536) {
			return NONE;
		}
		int t = dot(x + (int) ((long) wx * f >> 16) - a[0], y + (int) ((long) wy * f >> 16) - a[1], e);
		// Contacts beyond either end of the segment are left to the corner circles.
		return t >= 0 && t <= dot(g.end[0] - a[0], g.end[1] - a[1], e) ? (int) f : NONE;
	}

	/** Elastic hit of equal masses: the normal components are exchanged. True when a is the striker. */
	private static boolean collide(Actor a, Actor b) {
		FixedMath.setVector(n, b.posX - a.posX, b.posY - a.posY);
		unit(n);
		speed(a, p);
		speed(b, q);
		int i = dot(p[0], p[1], n), j = dot(q[0], q[1], n);
		for (int c = 0; c < 2; c++) {
			// a keeps its tangential part and takes b's normal speed j; b takes i.
			int k = (int) ((long) n[c] * (i - j) >> 14);
			p[c] -= k;
			q[c] += k;
		}
		// A zero result leaves velocity (0,0) and magnitude 0.
		a.magnitude = unit(p);
		FixedMath.assignVector(a.velocity, p);
		b.magnitude = unit(q);
		FixedMath.assignVector(b.velocity, q);
		return i + j >= 0;
	}

	/** Reflects a off a segment (its outward normal) or a corner (the line to it); the speed is halved. */
	private static void bounce(Actor a, Actor c) {
		if (c.type == 8) {
			FixedMath.assignVector(n, c.normal);
		} else {
			FixedMath.setVector(n, c.posX - a.posX, c.posY - a.posY);
			unit(n);
		}
		int[] u = a.velocity;
		// This computes u - 2(u·n)n. It is renormalized afterwards to absorb rounding.
		int k = FixedMath.dotProduct(u, n) << 1;
		u[0] -= n[0] * k >> 14;
		u[1] -= n[1] * k >> 14;
		unit(u);
		a.magnitude >>= 1;
	}

	private static void speed(Actor a, int[] v) {
		v[0] = (int) ((long) a.velocity[0] * a.magnitude >> 14);
		v[1] = (int) ((long) a.velocity[1] * a.magnitude >> 14);
	}

	private static int dot(int x, int y, int[] v) {
		return (int) ((long) x * v[0] + (long) y * v[1] >> 14);
	}

	/** Normalizes v to a 2.14 unit vector (exactly, for any length) and returns its former length. */
	private static int unit(int[] v) {
		int l = (int) root((long) v[0] * v[0] + (long) v[1] * v[1]);
		if (l != 0) {
			v[0] = (int) (((long) v[0] << 14) / l);
			v[1] = (int) (((long) v[1] << 14) / l);
		}
		return l;
	}

	private static long root(long v) {
		// Starts from the largest power of four not above v and returns the floor of the square
		// root: root(10) = 3, root(0) = 0.
		long r = 0, b = 1L << 62;
		while (b > v) {
			b >>= 2;
		}
		for (; b != 0; b >>= 2) {
			if (v >= r + b) {
				v -= r + b;
				r = (r >> 1) + b;
			} else {
				r >>= 1;
			}
		}
		return r;
	}

	/** New rack placed by StageLoader.placeBalls: every ball at rest, no sink animation, probes on the balls. */
	public static void refreshAll() {
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			b.magnitude = 0;
			FixedMath.setVector(b.velocity, 0, 0);
			b.exploding = b.finished = b.active = false;
			b.setPosition(b.posX, b.posY);
		}
		relink();
	}

	/** Before the computer player plans: listHead is the ball chain, every probe stands on its ball. */
	public static void relink() {
		simulationList = listHead;
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			Actor g = b.probe;
			g.setPosition(b.posX, b.posY);
			g.slot = b.slot;
			g.removed = b.removed;
			// With probeMode 0, simulate sweeps the ball itself, which stands still.
			g.probeMode = 0;
			FixedMath.setVector(g.velocity, 0, 0);
		}
	}

	/** A shot was loaded into the cue ball: every other ball is at rest, only the moving ball is awake. */
	public static void clearAim() {
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			// Only the cue ball keeps its speed.
			if (b.slot != 0) {
				b.magnitude = 0;
			}
			b.active = b.magnitude > 0;
			b.probe.probeMode = 0;
		}
	}

	/** True when a lies closer than two radii to another ball on the table. */
	public static boolean isOverlapping(Actor a) {
		for (Actor b = listHead; b != null && b.slot <= 15; b = b.next) {
			long x = b.posX - a.posX, y = b.posY - a.posY;
			// 4 × 73728² is about 2.2e10 and exceeds int, hence long.
			if (b != a && !b.removed && x * x + y * y < 4L * radius * radius) {
				return true;
			}
		}
		return false;
	}

	/** The power (aimPower units) a ball needs so that it still has power after rolling dist (2.14 px). */
	public static int powerForDistance(int power, int dist) {
		// This follows v² = u² + 2as: dist 0 returns power unchanged, and the result grows with
		// the square root of distance.
		return (int) root((long) power * power + (long) dist * FRICTION / 16200);
	}
}
