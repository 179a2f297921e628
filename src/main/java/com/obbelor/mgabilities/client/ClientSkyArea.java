package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Draws sky areas as per-tick gizmos. Each {@link Area} is a dome standing on the ground under its
 * centre: a filled and wired shell, a pale boundary ring on the ground with gold posts, a spinning
 * sigil on the floor at the centre, a sweeping scan ring and, while opening, a shock ring.
 *
 * <p>Render only. Areas are added and closed through {@link #set}; if nothing is ever set, nothing
 * draws.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientSkyArea {

	private ClientSkyArea() {
	}

	private static final int GOLD       = 0xD6ad54;
	private static final int PALE       = 0xfff6e3;
	private static final int DEEP       = 0xC9A24A;
	/** Ticks the shell takes to open. */
	private static final int   OPEN_TICKS = 22;
	/** Ticks the shell takes to close. */
	private static final int   CLOSE_TICKS = 12;
	/** Length of one breathing cycle in ticks. */
	private static final int   BREATH_TICKS = 140;
	/** Length of one scan sweep in ticks. */
	private static final int   SCAN_TICKS = 110;
	/** Ticks for one full turn of the sigil. */
	private static final int   SPIN_TICKS = 520;

	private static final int    SEGMENTS   = 48;
	private static final int    MERIDIANS  = 36;
	private static final int    LAT_STEPS  = 10;
	private static final int    POSTS      = 8;
	private static final double POST_HEIGHT = 6.0;
	/** The spinning sigil, just above the floor, facing up. */
	private static final double SIGIL_RADIUS = 5.4;
	private static final int    GLYPHS       = 20;
	private static final float  WIDTH      = 2.0f;
	private static final float  THIN       = 1.0f;
	/** Lines start fading beyond this distance and are gone at {@link #FADE_TO}. */
	private static final double FADE_FROM  = 26.0;
	private static final double FADE_TO    = 44.0;
	private static final int SHELL_FILL = 120;
	private static final int SHELL_WIRE = 200;
	private static final double NEAR_GLOW   = 9.0;
	private static final double WIRE_RANGE  = 26.0;

	private static final class Area {
		final Vec3  center;
		final double radius;
		final long   born;
		/** ≥ 0 while it is closing. */
		long   closingAt = -1;

		Area(Vec3 center, double radius, long born) {
			this.center = center;
			this.radius = radius;
			this.born   = born;
		}
	}

	private static final Map<Integer, Area> AREAS = new HashMap<>();
	private static long ticks;

	/** Set, or close, an area. Radius {@code <= 0} asks the area to close rather than vanishing. */
	public static void set(int id, Vec3 center, double radius) {
		if (radius <= 0) {
			Area area = AREAS.get(id);
			// A close request for an unknown id, or for one already closing, does nothing; the
			// first close tick is kept so repeats cannot restart the shrink.
			if (area != null && area.closingAt < 0) area.closingAt = ticks;
			return;
		}
		// Re-setting a live or closing id replaces it with a fresh area born now, so it replays
		// the opening and cancels any close under way.
		AREAS.put(id, new Area(center, radius, ticks));
	}

	public static void clear() {
		AREAS.clear();
	}

	@SubscribeEvent
	static void onClientTick(ClientTickEvent.Post event) {
		// The clock advances every client tick even with no areas or with a screen open, so
		// breathing, scan and spin phases keep running while nothing draws.
		ticks++;
		if (AREAS.isEmpty()) return;
		MGErrors.guard("ClientSkyArea.onClientTick", ClientSkyArea::draw);
	}

	private static void draw() {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null || minecraft.player == null) return;
		// Nothing draws while a screen is open, but closing areas are not pruned either until the
		// screen shuts.
		if (minecraft.gui.screen() != null) return;

		// Areas whose close animation has run past CLOSE_TICKS are dropped here, so a closed id
		// stays in the map and keeps drawing only until its shrink reaches zero.
		AREAS.values().removeIf(area -> area.closingAt >= 0 && ticks - area.closingAt > CLOSE_TICKS);
		if (AREAS.isEmpty()) return;

		Vec3 eye = minecraft.player.getEyePosition();
		// The whole sphere is breathing. One clock for every dome.
		double breath = 0.86 + 0.14 * Math.sin(2 * Math.PI * ticks / BREATH_TICKS);
		try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
			for (Area area : AREAS.values()) {
				double grow = grow(area);
				if (grow <= 0) continue;
				double radius = area.radius * grow;
				shell (minecraft, area, eye, radius, breath * grow);
				ground(minecraft, area, eye, radius, breath * grow);
				sigil (area, eye, grow, breath);
				scan  (area, eye, radius, breath * grow);
				shock (area, eye);
			}
		}
	}

	private static double grow(Area area) {
		if (area.closingAt >= 0) {
			double x = (ticks - area.closingAt) / (double) CLOSE_TICKS;
			// Closing shrinks as 1 - x squared: half way through (6 of 12 ticks) the dome is at
			// 0.75 of its radius, and it reaches 0 at CLOSE_TICKS.
			return Math.max(0, 1 - x * x);
		}
		// Opening progress is clamped to 1, so after OPEN_TICKS the curve returns exactly 1 and
		// the dome holds its full radius.
		double x = Math.min(1, (ticks - area.born) / (double) OPEN_TICKS);
		// A back-out: it overshoots a hair and settles.
		double c  = 1.70158;
		double x1 = x - 1;
		// Back-out easing: at x = 0 this gives 0, at x = 1 it gives 1, and in between it peaks
		// slightly above 1 before settling.
		return 1 + (c + 1) * x1 * x1 * x1 + c * x1 * x1;
	}

	/** The shell: filled faces plus a wireframe of meridians and latitude rings. */
	private static void shell(Minecraft minecraft, Area area, Vec3 eye, double radius, double power) {
		// The dome stands on the ground height under its centre, not on the centre's own y, so a
		// centre in the air still gets a grounded shell.
		Vec3 base = new Vec3(area.center.x, groundAt(minecraft, area.center), area.center.z);
		// One extra column repeats the first meridian at angle 2 pi, so the last face closes the
		// ring without wrapping indices.
		Vec3[][] grid = new Vec3[LAT_STEPS + 1][MERIDIANS + 1];
		for (int lat = 0; lat <= LAT_STEPS; lat++) {
			// A quarter circle from the footprint (0) to the crown (tau/4); pow keeps the pole
			// neat.
			double phi = (Math.PI / 2) * Math.pow(lat / (double) LAT_STEPS, 0.85);
			double ringRadius = radius * Math.cos(phi);
			double height     = radius * Math.sin(phi);
			for (int m = 0; m <= MERIDIANS; m++) {
				double angle = 2 * Math.PI * m / MERIDIANS;
				grid[lat][m] = base.add(Math.cos(angle) * ringRadius, height, Math.sin(angle) * ringRadius);
			}
		}
		for (int lat = 0; lat < LAT_STEPS; lat++) {
			for (int m = 0; m < MERIDIANS; m++) {
				Vec3 a = grid[lat][m];
				Vec3 b = grid[lat][m + 1];
				Vec3 c = grid[lat + 1][m + 1];
				Vec3 d = grid[lat + 1][m];
				Vec3 middle = a.add(c).scale(0.5);
				int alpha = (int) Math.round(SHELL_FILL * power * depth(middle, eye, lat));
				// Faces faint enough to round to 0 or 1 are skipped to save gizmos.
				if (alpha <= 1) continue;
				int color = (alpha << 24) | DEEP;
				Gizmos.rect(a, b, c, d, GizmoStyle.fill(color));
				Gizmos.rect(a, d, c, b, GizmoStyle.fill(color)); // both windings, so it shows from either side
			}
		}
		// The lines. Near segments are bright and far ones thin out.
		for (int m = 0; m < MERIDIANS; m++) {
			for (int lat = 0; lat < LAT_STEPS; lat++) {
				wire(grid[lat][m], grid[lat + 1][m], eye, power, lat);
			}
		}
		// Latitude rings start at 1 because ring 0 is the footprint, already traced by the ground
		// ring.
		for (int lat = 1; lat <= LAT_STEPS; lat++) {
			for (int m = 0; m < MERIDIANS; m++) {
				wire(grid[lat][m], grid[lat][m + 1], eye, power * 0.7, lat);
			}
		}
	}

	private static void wire(Vec3 from, Vec3 to, Vec3 eye, double power, int lat) {
		// Far wire thins on purpose; wires close to the eye are the bright ones.
		double near = Math.max(0, 1 - from.distanceTo(eye) / WIRE_RANGE);
		// Brightest at the footprint (lat 0); thins toward the crown.
		double high = 1 - lat / (double) LAT_STEPS;
		// Alpha factor runs from 0.22 for a distant wire at the crown times 0.35, up to 1.0 for a
		// wire at the eye on the footprint.
		double amount = (0.22 + near * near * 0.78) * (0.35 + high * 0.65);
		int alpha = (int) Math.round(SHELL_WIRE * power * amount);
		if (alpha <= 1) return;
		Gizmos.line(from, to, (alpha << 24) | GOLD, THIN);
	}

	private static double depth(Vec3 point, Vec3 eye, int lat) {
		// Faces glow when close to the eye, with a faint tint that is strongest at the footprint.
		double high = 1 - lat / (double) LAT_STEPS;
		double near = Math.max(0, 1 - point.distanceTo(eye) / NEAR_GLOW);
		// Within NEAR_GLOW the cubed closeness dominates; beyond it only the tint remains, at most
		// 0.10 on the footprint row.
		return Math.min(1, near * near * near + Math.pow(high, 2.0) * 0.10);
	}

	private static void ground(Minecraft minecraft, Area area, Vec3 eye, double radius, double power) {
		Vec3 previous = null;
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = 2 * Math.PI * i / SEGMENTS;
			double x = area.center.x + Math.cos(angle) * radius;
			double z = area.center.z + Math.sin(angle) * radius;
			// Each ring point follows the terrain height at its own column, lifted 0.05 so the
			// line is not buried in the top face.
			Vec3 point = new Vec3(x, groundAt(minecraft, x, z) + 0.05, z);
			// Every sixth of the 48 segments gets a post, giving 8 posts; the last index equals
			// the first angle and is skipped to avoid a double post.
			if (i % 6 == 0 && i < SEGMENTS) post(point, eye, power);
			if (previous != null) {
				double fade = fade(previous, eye);
				int alpha = (int) Math.min(255, Math.round(240 * power * fade));
				if (alpha > 1) Gizmos.line(previous, point, (alpha << 24) | PALE, WIDTH);
			}
			previous = point;
		}
	}

	private static void post(Vec3 foot, Vec3 eye, double power) {
		int steps = 6;
		for (int i = 0; i < steps; i++) {
			// Posts grow with power, so they rise with the opening and pulse with the breath.
			Vec3 a = foot.add(0, POST_HEIGHT * power * i / steps, 0);
			Vec3 b = foot.add(0, POST_HEIGHT * power * (i + 1) / steps, 0);
			// Each higher slice is fainter, so a post fades out toward its top.
			double fade = fade(a, eye) * (1 - i / (double) steps);
			int alpha = (int) Math.round(200 * power * fade);
			if (alpha > 1) Gizmos.line(a, b, (alpha << 24) | GOLD, WIDTH);
		}
	}

	// ----- The spinning sigil --------------------------------------------------

	/**
	 * The floor sigil: an outer band, a ring of glyphs, a counter-rotating set of arcs, a spoke
	 * ring, a six-pointed star of two triangles and a small band at the centre.
	 */
	private static void sigil(Area area, Vec3 eye, double grow, double breath) {
		// The sigil uses the centre's own y, not the ground height the shell and ring use.
		Vec3 middle = new Vec3(area.center.x, area.center.y + 0.06, area.center.z);
		if (middle.distanceTo(eye) > FADE_TO) return;
		// Spin wraps every SPIN_TICKS, so the angle stays in 0 to 2 pi however long the clock
		// runs.
		double spin = 2 * Math.PI * (ticks % SPIN_TICKS) / SPIN_TICKS;
		double size = SIGIL_RADIUS * grow;
		double fade = grow * breath * fade(middle, eye);
		int bright = (int) Math.round(230 * fade);
		int soft   = (int) Math.round(120 * fade);
		// If the bright layers would be nearly invisible, the whole sigil is skipped.
		if (bright <= 2) return;

		band(middle, size * 0.99, size, bright, GOLD);
		band(middle, size * 0.80, size * 0.81, soft, GOLD);
		glyphs(middle, size * 0.82, size * 0.98, spin, bright);
		arcs(middle, size * 0.62, -spin * 1.7, 4, 0.62, bright, PALE);
		for (int i = 0; i < 12; i++) {
			double angle = spin + 2 * Math.PI * i / 12;
			bar(middle, angle, size * 0.66, size * 0.78, 0.10, soft, GOLD);
		}
		star(middle, size * 0.50, -spin * 0.45, bright, PALE);
		band(middle, size * 0.05, size * 0.075, bright, PALE);
	}

	/** Twenty glyphs around the sigil, cycling through four forms. */
	private static void glyphs(Vec3 middle, double inner, double outer, double spin, int alpha) {
		double thick = (outer - inner) * 0.26;
		double middleR = (inner + outer) / 2;
		for (int i = 0; i < GLYPHS; i++) {
			double angle = spin + 2 * Math.PI * i / GLYPHS;
			switch (i % 4) {
				case 0 -> { // bar fan with caps
					bar(middle, angle, inner, outer, thick, alpha, GOLD);
					ring(middle, inner + thick, angle, thick * 2.2, thick, alpha, GOLD);
					ring(middle, outer - thick, angle, thick * 2.2, thick, alpha, GOLD);
				}
				case 1 -> { // arc ladder
					ring(middle, middleR - thick, angle, thick * 3, thick, alpha, GOLD);
					ring(middle, middleR + thick, angle, thick * 3, thick, alpha, GOLD);
				}
				case 2 -> { // forked stroke with pale vertex
					bar(middle, angle, inner, middleR, thick, alpha, GOLD);
					ring(middle, outer - thick, angle, thick * 1.2, thick, alpha, PALE);
				}
				default -> { // closed-open hooks + swept head
					bar(middle, angle - 0.035, inner, middleR + thick, thick * 0.8, alpha, GOLD);
					bar(middle, angle + 0.035, inner, middleR + thick, thick * 0.8, alpha, GOLD);
					ring(middle, outer - thick, angle, thick * 2.6, thick, alpha, GOLD);
				}
			}
		}
	}

	/** A thin rectangle laid on the ground between two radii — a glyph stroke at floor scale. */
	private static void bar(Vec3 middle, double angle, double fromR, double toR,
			double width, int alpha, int color) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double offX = -sin * width / 2, offZ = cos * width / 2;
		Vec3 a = middle.add(cos * fromR + offX, 0, sin * fromR + offZ);
		Vec3 b = middle.add(cos * toR   + offX, 0, sin * toR   + offZ);
		Vec3 c = middle.add(cos * toR   - offX, 0, sin * toR   - offZ);
		Vec3 d = middle.add(cos * fromR - offX, 0, sin * fromR - offZ);
		quad(a, b, c, d, (alpha << 24) | color);
	}

	/** A thin annular-sector cap on the ring at {@code radius}, approximated with three quads. */
	private static void ring(Vec3 middle, double radius, double angle, double span,
			double width, int alpha, int color) {
		// The span is an arc length converted to an angle; the floor of 0.001 keeps a zero radius
		// from dividing by zero.
		double half = span / 2 / Math.max(0.001, radius);
		int steps = 3;
		for (int i = 0; i < steps; i++) {
			double a1 = angle - half + 2 * half * i / steps;
			double a2 = angle - half + 2 * half * (i + 1) / steps;
			Vec3 in1  = pointOn(middle, radius - width / 2, a1);
			Vec3 out1 = pointOn(middle, radius + width / 2, a1);
			Vec3 out2 = pointOn(middle, radius + width / 2, a2);
			Vec3 in2  = pointOn(middle, radius - width / 2, a2);
			quad(in1, out1, out2, in2, (alpha << 24) | color);
		}
	}

	/** Flat annulus on the floor, closed — the body rings of the sigil. */
	private static void band(Vec3 middle, double inner, double outer, int alpha, int color) {
		for (int i = 0; i < SEGMENTS; i++) {
			double a1 = 2 * Math.PI * i / SEGMENTS;
			double a2 = 2 * Math.PI * (i + 1) / SEGMENTS;
			Vec3 i1 = pointOn(middle, inner, a1);
			Vec3 o1 = pointOn(middle, outer, a1);
			Vec3 o2 = pointOn(middle, outer, a2);
			Vec3 i2 = pointOn(middle, inner, a2);
			quad(i1, o1, o2, i2, (alpha << 24) | color);
		}
	}

	/** A filled quad drawn in both windings, so it shows from either side. */
	private static void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {
		Gizmos.rect(a, b, c, d, GizmoStyle.fill(color));
		Gizmos.rect(a, d, c, b, GizmoStyle.fill(color));
	}

	/** {@code count} evenly spaced arcs on the ring at {@code radius}, each covering {@code fill} of its share. */
	private static void arcs(Vec3 middle, double radius, double spin, int count,
			double fill, int alpha, int color) {
		// With 48 segments and 4 arcs each arc gets 12 quads; at least 2 are used whatever the
		// count.
		int perArc = Math.max(2, SEGMENTS / count);
		for (int arc = 0; arc < count; arc++) {
			double from  = spin + 2 * Math.PI * arc / count;
			double span  = 2 * Math.PI / count * fill;
			for (int i = 0; i < perArc; i++) {
				double a1 = from + span * i / perArc;
				double a2 = from + span * (i + 1) / perArc;
				Vec3 i1 = pointOn(middle, radius - 0.045, a1);
				Vec3 o1 = pointOn(middle, radius + 0.045, a1);
				Vec3 o2 = pointOn(middle, radius + 0.045, a2);
				Vec3 i2 = pointOn(middle, radius - 0.045, a2);
				quad(i1, o1, o2, i2, (alpha << 24) | color);
			}
		}
	}

	/** A six-pointed star: two triangles turned a sixth of a circle apart. */
	private static void star(Vec3 middle, double radius, double spin, int alpha, int color) {
		for (int side = 0; side < 2; side++) {
			double offset = spin + side * Math.PI / 3;
			List<Vec3> corners = new ArrayList<>(3);
			for (int i = 0; i < 3; i++) {
				corners.add(pointOn(middle, radius, offset + 2 * Math.PI * i / 3));
			}
			for (int i = 0; i < 3; i++) {
				// Each edge is drawn as a flat ribbon.
				thickLine(corners.get(i), corners.get((i + 1) % 3), 0.08, (alpha << 24) | color);
			}
		}
	}

	/** A wide flat line on the floor, drawn as a quad. */
	private static void thickLine(Vec3 from, Vec3 to, double width, int color) {
		Vec3 along = to.subtract(from);
		double length = Math.sqrt(along.x * along.x + along.z * along.z);
		// Points that coincide on the floor plane give no direction for the ribbon, so nothing is
		// drawn.
		if (length < 1.0E-4) return;
		double offX = -along.z / length * width / 2;
		double offZ =  along.x / length * width / 2;
		quad(from.add(offX, 0, offZ), to.add(offX, 0, offZ),
				to.add(-offX, 0, -offZ), from.add(-offX, 0, -offZ), color);
	}

	private static Vec3 pointOn(Vec3 middle, double radius, double angle) {
		return new Vec3(middle.x + Math.cos(angle) * radius, middle.y,
				middle.z + Math.sin(angle) * radius);
	}

	/**
	 * A pale ring sweeping up the dome from the footprint toward the crown, thinning as it rises,
	 * then starting over.
	 */
	private static void scan(Area area, Vec3 eye, double radius, double power) {
		double phase = (ticks % SCAN_TICKS) / (double) SCAN_TICKS;
		double phi = (Math.PI / 2) * phase;
		double ringRadius = radius * Math.cos(phi);
		double height     = radius * Math.sin(phi);
		// Thinness starts at 0 at the footprint, peaks mid-sweep and ends near sin(0.15 pi), about
		// 0.45, at the crown.
		double thin       = Math.sin(Math.PI * (1 - phase * 0.85));
		Vec3 previous = null;
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = 2 * Math.PI * i / SEGMENTS;
			// Unlike the shell, the scan ring is placed from the stored centre's y, not the
			// ground.
			Vec3 point = area.center.add(Math.cos(angle) * ringRadius, height,
					Math.sin(angle) * ringRadius);
			if (previous != null) {
				double fade = fade(previous, eye);
				int alpha = (int) Math.round(150 * power * thin * fade);
				if (alpha > 1) Gizmos.line(previous, point, (alpha << 24) | PALE, THIN);
			}
			previous = point;
		}
	}

	/** One white ring flying outward. Only while opening. */
	private static void shock(Area area, Vec3 eye) {
		if (area.closingAt >= 0) return;
		long age = ticks - area.born;
		if (age > OPEN_TICKS) return;
		double x = age / (double) OPEN_TICKS;
		// Ease-out cubic: the ring moves fastest at birth; times 1.25, it reaches full radius at
		// 80 percent of its progress (x about 0.42) and then holds there.
		double out  = 1 - Math.pow(1 - x, 3);
		double radius = area.radius * Math.min(1, out * 1.25);
		int base = (int) Math.round(255 * (1 - x) * (1 - x));
		if (base <= 2) return;
		Vec3 previous = null;
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = 2 * Math.PI * i / SEGMENTS;
			Vec3 point = area.center.add(Math.cos(angle) * radius, 0.1, Math.sin(angle) * radius);
			if (previous != null) {
				int alpha = (int) Math.round(base * fade(previous, eye));
				if (alpha > 1) Gizmos.line(previous, point, (alpha << 24) | PALE, 3.0f);
			}
			previous = point;
		}
	}

	private static double groundAt(Minecraft minecraft, Vec3 at) {
		return groundAt(minecraft, at.x, at.z);
	}

	private static double groundAt(Minecraft minecraft, double x, double z) {
		return minecraft.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				Mth.floor(x), Mth.floor(z));
	}

	private static double fade(Vec3 point, Vec3 eye) {
		double distance = point.distanceTo(eye);
		// Full strength up to FADE_FROM, linear down to 0 at FADE_TO: at 35 blocks the factor is
		// 0.5.
		double fade = 1 - (distance - FADE_FROM) / (FADE_TO - FADE_FROM);
		return Math.max(0, Math.min(1, fade));
	}
}
