/*
 * Shapes text one character at a time: each letter found in FORMS gets its isolated, final,
 * initial or medial form, chosen by whether its nearest neighbours that are not marks join toward
 * it, and lam followed by an alef variant is merged into one ligature. Characters outside FORMS,
 * combining marks included, pass through unchanged, and the marks are skipped when neighbours are
 * looked up.
 */
package com.calbelor.gisheh.thirdparty;

/**
 * Replaces Arabic and Persian letters with their contextual presentation forms, in logical order.
 */
public class ArabicLigaturizer {

	private static final char LAM = '\u0644';

	// letter, isolated, final, initial, medial; initial and medial are 0 for right-joining letters
	private static final char[][] FORMS = {
			{ '\u0621', '\uFE80', 0, 0, 0 },
			{ '\u0622', '\uFE81', '\uFE82', 0, 0 },
			{ '\u0623', '\uFE83', '\uFE84', 0, 0 },
			{ '\u0624', '\uFE85', '\uFE86', 0, 0 },
			{ '\u0625', '\uFE87', '\uFE88', 0, 0 },
			{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' },
			{ '\u0627', '\uFE8D', '\uFE8E', 0, 0 },
			{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' },
			{ '\u0629', '\uFE93', '\uFE94', 0, 0 },
			{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' },
			{ '\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C' },
			{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' },
			{ '\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4' },
			{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' },
			{ '\u062F', '\uFEA9', '\uFEAA', 0, 0 },
			{ '\u0630', '\uFEAB', '\uFEAC', 0, 0 },
			{ '\u0631', '\uFEAD', '\uFEAE', 0, 0 },
			{ '\u0632', '\uFEAF', '\uFEB0', 0, 0 },
			{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' },
			{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' },
			{ '\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC' },
			{ '\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0' },
			{ '\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4' },
			{ '\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8' },
			{ '\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC' },
			{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' },
			{ '\u0640', '\u0640', '\u0640', '\u0640', '\u0640' },
			{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' },
			{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' },
			{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' },
			{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' },
			{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' },
			{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' },
			{ '\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC' },
			{ '\u0648', '\uFEED', '\uFEEE', 0, 0 },
			{ '\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9' },
			{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' },
			{ '\u0671', '\uFB50', '\uFB51', 0, 0 },
			{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' },
			{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' },
			{ '\u0698', '\uFB8A', '\uFB8B', 0, 0 },
			{ '\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91' },
			{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' },
			{ '\u06C0', '\uFBA4', '\uFBA5', 0, 0 },
			{ '\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF' } };

	// alef variant, lam-alef isolated, lam-alef final
	private static final char[][] LAM_ALEF = {
			{ '\u0622', '\uFEF5', '\uFEF6' },
			{ '\u0623', '\uFEF7', '\uFEF8' },
			{ '\u0625', '\uFEF9', '\uFEFA' },
			{ '\u0627', '\uFEFB', '\uFEFC' } };

	/**
	 * Appends the shaped text of src to dest. level is accepted for callers and not used.
	 */
	public static void shape(char[] src, StringBuffer dest, int level) {
		int n = src.length;
		int i = 0;
		while (i < n) {
			char c = src[i];
			char[] f = forms(c);
			if (f == null) {
				dest.append(c);
				i++;
				continue;
			}
			// p and q are the nearest neighbours that are not combining marks, or -1 at either end
			// of src; a character outside FORMS, such as a space or a Latin letter, is a neighbour
			// that joins nothing.
			int p = neighbour(src, i, -1);
			int q = neighbour(src, i, 1);
			boolean joinPrev = p >= 0 && joinsNext(src[p]);
			// The lam-alef pair becomes one character, in its final form when the previous letter
			// joins forward and isolated otherwise; any marks between lam and alef are copied
			// after it, and i jumps past the alef, which is not emitted on its own.
			if (c == LAM && q >= 0) {
				char[] la = lamAlef(src[q]);
				if (la != null) {
					dest.append(joinPrev ? la[2] : la[1]);
					for (int k = i + 1; k < q; k++)
						dest.append(src[k]);
					i = q + 1;
					continue;
				}
			}
			boolean dual = f[3] != 0;
			// Only dual-joining letters, those with an initial form, can join the following
			// letter, and only when that letter has a final form or is a zero-width joiner.
			boolean joinNext = dual && q >= 0 && joinsPrev(src[q]);
			// A row without a final form always takes the isolated form. Otherwise a dual-joining
			// letter between two joining letters gets its medial form, and one after a
			// right-joining letter gets initial or isolated, since right-joining letters never
			// join forward.
			if (f[2] == 0)
				dest.append(f[1]);
			else if (joinPrev && joinNext)
				dest.append(f[4]);
			else if (joinPrev)
				dest.append(f[2]);
			else if (joinNext)
				dest.append(f[3]);
			else
				dest.append(f[1]);
			i++;
		}
	}

	private static char[] forms(char c) {
		for (int i = 0; i < FORMS.length; i++)
			if (FORMS[i][0] == c)
				return FORMS[i];
		return null;
	}

	private static char[] lamAlef(char c) {
		for (int i = 0; i < LAM_ALEF.length; i++)
			if (LAM_ALEF[i][0] == c)
				return LAM_ALEF[i];
		return null;
	}

	// harakat and other combining marks are skipped when looking for the joining neighbour
	private static boolean isTransparent(char c) {
		return (c >= '\u064B' && c <= '\u065F') || c == '\u0670'
				|| (c >= '\u06D6' && c <= '\u06ED');
	}

	private static int neighbour(char[] src, int i, int step) {
		int k = i + step;
		while (k >= 0 && k < src.length && isTransparent(src[k]))
			k += step;
		return (k >= 0 && k < src.length) ? k : -1;
	}

	/**
	 * A zero-width joiner counts as joining on both sides; table letters join forward when they
	 * have an initial form and backward when they have a final form.
	 */
	private static boolean joinsNext(char c) {
		if (c == '\u200D')
			return true;
		char[] f = forms(c);
		return f != null && f[3] != 0;
	}

	private static boolean joinsPrev(char c) {
		if (c == '\u200D')
			return true;
		char[] f = forms(c);
		return f != null && f[2] != 0;
	}
}
