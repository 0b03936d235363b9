package ug;

/** Told each second by the sign button's clock, with the seconds since midnight it shows. */
public interface TimingListener {
    void onTiming(int timeSeconds);
}
