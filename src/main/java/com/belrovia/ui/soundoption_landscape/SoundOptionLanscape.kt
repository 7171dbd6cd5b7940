package com.belrovia.ui.soundoption_landscape

import com.belrovia.ui.soundoptions.SoundOptionsActivity

/**
 * The sound options, opened from the workout's toolbar.
 */
class SoundOptionLanscape : SoundOptionsActivity()
