package cardbind;

/** A card's new content: its JSON, when it changed, and whether it must be fetched again (1). */
public class CardInfo {
    public String cardJson;
    public long updateTime;
    public int needUpdate;

    @Override
    public String toString() {
        return "CardInfo{updateTime=" + updateTime + ", needUpdate=" + needUpdate + "}";
    }
}
