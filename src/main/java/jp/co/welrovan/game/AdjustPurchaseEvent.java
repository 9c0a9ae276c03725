/*
 * Maps store product IDs to a fixed record holding an Adjust event token and a price, kept in
 * three catalogs: regular purchases, side stories and bonus stories. Each catalog is a static list
 * that is built the first time its lookup method runs. After that, the same list is reused for the
 * life of the class. A lookup scans only its own catalog in insertion order. It returns the first
 * record whose productId equals the argument, or null when none does. The fields are private and
 * set only by the constructor, so a record never changes after creation.
 */
package jp.co.welrovan.game;

import java.util.ArrayList;
import java.util.List;

/**
 * One record per purchasable product. Records come from the package-private constructor, which the
 * three catalogs below call on their first lookup.
 */
public class AdjustPurchaseEvent {
    /**
     * Regular purchase catalog. It stays null until the first getPurchaseEvent call fills it with
     * eight entries.
     */
    private static List<AdjustPurchaseEvent> list = null;
    /**
     * Side-story catalog. getSideStoryPurchaseEvent replaces the null with a new list, and adds no
     * entries there.
     */
    private static List<AdjustPurchaseEvent> sideStorylist = null;
    /**
     * Bonus-story catalog, null until the first getBonusStoryPurchaseEvent call. The null check is
     * the only marker of whether the entries were added. If this field were set to an empty list
     * anywhere else, the entries would never be filled in.
     */
    private static List<AdjustPurchaseEvent> bonusStorylist = null;

    /**
     * Store product ID that the lookups compare with equals. The empty-string default is always
     * replaced by the constructor argument.
     */
    private String productId = "";
    /**
     * Adjust event token tied to this product, returned unchanged by getAdjustToken.
     */
    private String adjustToken = "";
    /**
     * Price stored as a double. The catalog entries use whole numbers: 120 through 9800 for
     * regular purchases, and 360 or 480 for bonus stories.
     */
    private double price = 0;

    /**
     * Returns the regular purchase record for productId, building the catalog on the first call.
     * For example, the ID ending in _003 returns the record with token 5lcyla and price 1080. An
     * ID not in the list, or null, returns null.
     */
    static AdjustPurchaseEvent getPurchaseEvent(String productId) {
        // A null field means the list is not built yet. Later calls skip this block, so repeated
        // calls never add the eight entries twice.
        if (list == null) {
            list = new ArrayList<>();
            // Eight entries, suffixes _001 to _008, with prices rising from 120 to 9800. The loop
            // below returns the first match in this order.
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_001", "4c91ns", 120));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_002", "avishb", 600));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_003", "5lcyla", 1080));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_004", "oxx0xp", 2000));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_005", "wdpek7", 3000));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_006", "9soslj", 4800));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_007", "fgbje2", 6800));
            list.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_008", "wmxxu3", 9800));
        }

        // Linear scan of eight entries. The stored ID is the receiver of equals, so a null
        // argument throws nothing and simply never matches, since String.equals(null) is false.
        for (AdjustPurchaseEvent adjustPurchaseEvent: list) {
            if (adjustPurchaseEvent.getProductId().equals(productId)) {
                return adjustPurchaseEvent;
            }
        }
        // Null means an unknown product, so callers need to check for it before reading the token
        // or price.
        return null;
    }

    /**
     * Same lookup rule as getPurchaseEvent, applied to the side-story catalog: the first equal
     * productId wins, otherwise the result is null.
     */
    static AdjustPurchaseEvent getSideStoryPurchaseEvent(String productId) {
        // The list is created empty, and this method adds nothing to it before the scan below.
        if (sideStorylist == null) {
            sideStorylist = new ArrayList<>();
        }

        for (AdjustPurchaseEvent adjustPurchaseEvent: sideStorylist) {
            if (adjustPurchaseEvent.getProductId().equals(productId)) {
                return adjustPurchaseEvent;
            }
        }
        // Reached whenever no record in the side-story list matches productId.
        return null;
    }

    /**
     * Returns the bonus-story record for productId, building the catalog of main and album entries
     * on the first call. For example, the ID ending in _bonusstory_main_1_3_8 yields token exsbo3
     * and price 360. The album ID with the same suffix yields r2irn6 and price 480.
     */
    static AdjustPurchaseEvent getBonusStoryPurchaseEvent(String productId) {
        // Built once, so later calls go straight to the scan below.
        if (bonusStorylist == null) {
            bonusStorylist = new ArrayList<>();

            // Main entries all carry price 360. They are grouped by blank lines according to the
            // first number after main_, which runs 1 through 4, with 13, 7, 13 and 13 entries per
            // group.
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_1_6", "7mmr0y", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_2_12", "s3x3zv", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_3_8", "exsbo3", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_3_16", "746hyw", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_4_8", "uqnce2", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_5_10", "o1xoma", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_6_2", "kjkdjg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_6_11", "6m6o1e", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_7_8", "cr6ap1", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_7_16", "jwf8dq", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_8_3", "m4iqrk", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_9_3", "puagje", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_1_10_7", "keboz3", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_1_11", "ird0wn", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_4_1", "hopjng", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_4_7", "8mjao8", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_5_6", "haalbw", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_6_5", "2j0vkx", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_7_12", "lcm274", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_2_10_2", "1smho6", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_1_11", "ruxmnp", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_2_11", "g6dct4", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_3_6", "i8r9u5", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_3_16", "5u072p", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_4_15", "39230v", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_5_11", "7tu9dg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_5_16", "259ey9", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_6_12", "ioiyx7", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_7_5", "mds754", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_7_16", "9gh3z4", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_8_11", "redjlg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_9_12", "gw4n4j", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_3_10_11", "pd3c97", 360));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_1_15", "19e7y7", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_1_16", "6683ap", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_2_3", "eg5zyh", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_3_6", "oc11nl", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_4_10", "53didg", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_5_4", "1u6vws", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_6_17", "uzxfd0", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_7_2", "z5ydfx", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_7_11", "gczlw0", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_8_4", "13md9x", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_9_4", "ehsu6f", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_9_10", "yoxq29", 360));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_main_4_10_9", "j3a2cy", 360));

            // Album entries all carry price 480 and reuse exactly the numeric suffixes of the main
            // entries. Each main ID therefore has an album counterpart that differs only in the
            // word main or album, giving 46 of each.
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_1_6", "pl6sa1", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_2_12", "lepi3l", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_3_8", "r2irn6", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_3_16", "66smbl", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_4_8", "i1k82o", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_5_10", "zdsf5m", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_6_2", "tg59j3", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_6_11", "ptfgrq", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_7_8", "mfi401", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_7_16", "g49gvf", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_8_3", "353fcb", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_9_3", "1z45h8", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_10_7", "al0gfn", 480));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_1_11", "3agdkk", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_4_1", "g3q781", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_4_7", "9cgufl", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_5_6", "4zs8sr", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_6_5", "afdy0b", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_7_12", "sjl55l", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_2_10_2", "m2j0n0", 480));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_1_11", "cw1gcd", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_2_11", "qb2w4o", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_3_6", "lhkogv", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_3_16", "d2e5u3", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_4_15", "imw6yf", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_5_11", "4k9bun", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_5_16", "6rqbzi", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_6_12", "ns9r0x", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_7_5", "ib5q9c", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_7_16", "a5zt1k", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_8_11", "5x3z3j", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_9_12", "dxqesw", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_3_10_11", "fgezqi", 480));

            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_1_15", "v3rfkd", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_1_16", "wr5djh", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_2_3", "4drv23", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_3_6", "3v99vh", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_4_10", "6duem4", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_5_4", "u7rnwo", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_6_17", "wuo4q5", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_7_2", "wtnhwa", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_7_11", "mjmiyj", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_8_4", "bmxk9h", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_9_4", "hsm1ww", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_9_10", "gseeka", 480));
            bonusStorylist.add(new AdjustPurchaseEvent("jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_4_10_9", "468wi4", 480));
        }

        // Scans up to 92 entries, the 46 main ones followed by the 46 album ones, in insertion
        // order. Matching is exact and case-sensitive on the full ID, so a partial suffix such as
        // main_1_3_8 alone finds nothing.
        for (AdjustPurchaseEvent adjustPurchaseEvent: bonusStorylist) {
            if (adjustPurchaseEvent.getProductId().equals(productId)) {
                return adjustPurchaseEvent;
            }
        }
        // Null when productId is in neither half of this catalog. That includes IDs from the
        // regular catalog, because each lookup searches only its own list.
        return null;
    }



    /**
     * Package-private, so only code in this package can create records. It stores the three
     * arguments without any checks. Because the lookups call equals on the stored productId, every
     * entry placed in a catalog needs a non-null productId.
     */
    AdjustPurchaseEvent(String productId, String adjustToken, double price){
        this.productId = productId;
        this.adjustToken = adjustToken;
        this.price = price;
    }

    /**
     * Key that all three lookups compare against the requested ID.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * Token paired with this productId in its catalog entry.
     */
    public String getAdjustToken() {
        return adjustToken;
    }

    /**
     * Price from the catalog entry, for example 1080.0 for the regular _003 product.
     */
    public double getPrice() {
        return price;
    }
}
