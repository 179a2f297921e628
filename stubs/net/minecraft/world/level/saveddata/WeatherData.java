// Stand-in for Minecraft's WeatherData: only what this mod calls.
package net.minecraft.world.level.saveddata;

public class WeatherData {
    /**
     * Fixed lengths here; Minecraft picks each spell's length at random.
     */
    private static final int RAIN = 12000, THUNDER = 3600, CLEAR = 12000;
    private boolean raining, thundering;
    private int rainTime, thunderTime, clearWeatherTime;

    /** Host-internal: one tick of the weather cycle; a timer at 0 starts a new spell, one reaching 0 flips the weather. */
    public void tick() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = thundering = false;
            return;
        }
        if (thunderTime <= 0) thunderTime = thundering ? THUNDER : CLEAR;
        else if (--thunderTime == 0) thundering = !thundering;
        if (rainTime <= 0) rainTime = raining ? RAIN : CLEAR;
        else if (--rainTime == 0) raining = !raining;
    }

    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int ticks) { rainTime = ticks; }
    public int getThunderTime() { return thunderTime; }
    public void setThunderTime(int ticks) { thunderTime = ticks; }
    public int getClearWeatherTime() { return clearWeatherTime; }
    public void setClearWeatherTime(int ticks) { clearWeatherTime = ticks; }
}
