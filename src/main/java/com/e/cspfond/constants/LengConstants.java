/*
 * Holds the ordered list of languages the app offers. Each entry is a LengModel built from an icon
 * drawable, title and subtitle string resources, and a two-letter code.
 */
package com.e.cspfond.constants;

import com.e.cspfond.R;
import com.e.cspfond.models.LengModel;

import java.util.Arrays;
import java.util.List;

/**
 * Korean comes before Chinese in the list, unlike in the code comments inside the class. The code
 * string identifies each language, while some resource names use other letters: icon_cn goes with
 * "Zh", icon_jp with "Ja" and icon_ua with "Uk". Arrays.asList gives a fixed-size list, so set
 * works but add or remove throws UnsupportedOperationException. The field is not final, so callers
 * may replace the whole list.
 */
public class LengConstants {
//    En - English
//    Ru - Russian
//    Zh - Chinese
//    Ko - Korean
//    Fr - French
//    Pl - Polish
//    Es - Spanish
//    Th - Thai
//    Ja - Japanese
//    De - German
//    It - Italian
//    Uk - Ukrainian
//    Pt - Portuguese
//    Cs - Czech

    public static List<LengModel> LENGUAGE = Arrays.asList(
            LengModel.Companion.getInstans(R.drawable.icon_en, R.string.leng_title_en, R.string.leng_subtitile_en, "En"),
            LengModel.Companion.getInstans(R.drawable.icon_ru, R.string.leng_title_ru, R.string.leng_subtitile_ru, "Ru"),
            LengModel.Companion.getInstans(R.drawable.icon_ko, R.string.leng_title_ko, R.string.leng_subtitile_ko, "Ko"),
            LengModel.Companion.getInstans(R.drawable.icon_cn, R.string.leng_title_cn, R.string.leng_subtitile_cn, "Zh"),
            LengModel.Companion.getInstans(R.drawable.icon_fr, R.string.leng_title_fr, R.string.leng_subtitile_fr, "Fr"),
            LengModel.Companion.getInstans(R.drawable.icon_pl, R.string.leng_title_pl, R.string.leng_subtitile_pl, "Pl"),
            LengModel.Companion.getInstans(R.drawable.icon_es, R.string.leng_title_es, R.string.leng_subtitile_es, "Es"),
            LengModel.Companion.getInstans(R.drawable.icon_th, R.string.leng_title_th, R.string.leng_subtitile_th, "Th"),
            LengModel.Companion.getInstans(R.drawable.icon_jp, R.string.leng_title_jp, R.string.leng_subtitile_jp, "Ja"),
            LengModel.Companion.getInstans(R.drawable.icon_de, R.string.leng_title_de, R.string.leng_subtitile_de, "De"),
            LengModel.Companion.getInstans(R.drawable.icon_it, R.string.leng_title_it, R.string.leng_subtitile_it, "It"),
            LengModel.Companion.getInstans(R.drawable.icon_ua, R.string.leng_title_ua, R.string.leng_subtitile_ua, "Uk"),
            LengModel.Companion.getInstans(R.drawable.icon_pt, R.string.leng_title_pt, R.string.leng_subtitile_pt, "Pt"),
            LengModel.Companion.getInstans(R.drawable.icon_cs, R.string.leng_title_cs, R.string.leng_subtitile_cs, "Cs")
    );
}
