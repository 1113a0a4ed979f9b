/*
 * Declares the top-level plugin contract, which adds to the base and UI contracts a numeric id for
 * each of seven plugin kinds, a version constant, and one getter per kind that returns that kind's
 * sub-plugin interface.
 */
package com.dh.plugin.base;

import com.dh.plugin.base.ad.IDHAd;
import com.dh.plugin.base.analysis.IDHAnalysis;
import com.dh.plugin.base.faq.IDHFaq;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.plugin.base.push.IDHPush;
import com.dh.plugin.base.share.IDHShare;
import com.dh.plugin.base.voice.IDHVoice;

public interface IDHPlugin extends IDHPluginBase, IDHPluginUI
{
    public final static int PLATFORM = 1;
    public final static int ANALYSIS = 2;
    public final static int SHARE = 3;
    public final static int AD = 4;
    public final static int FAQ = 5;
    public final static int PUSH = 6;
    public final static int VOICE = 7;
    /**
     * TOTAL_PLUGIN is set to the highest id, 7. Because the ids run from 1 to 7 with no gap, it is
     * also the number of kinds.
     */
    public final static int TOTAL_PLUGIN = VOICE;

    public final static float VERSION = 2.65F;

    public IDHPlatform getPlatform();

    public IDHAnalysis getAnalysis();

    public IDHShare getShare();

    public IDHAd getAd();

    public IDHFaq getFaq();

    public IDHPush getPush();
    
    public IDHVoice getVoice();
}
