package app.common;

import app.data.DaoSession;
import app.data.SportDay;

import com.google.gson.Gson;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Reads the workout data bundled in the assets: the plans with their exercises
 * (day_actions.json) and the exercise catalogs that an exercise can be swapped for.
 */
public class SportDataLoader {

    private static SportDataLoader instance;

    public static synchronized SportDataLoader getInstance() {
        if (instance == null) {
            instance = new SportDataLoader();
        }
        return instance;
    }

    /**
     * The readers come here only while no plan is stored, so the bundled plans are stored here once:
     * the day rows and their items (parentId is the day's id) that OfflineStore reads and saves.
     */
    public List<SportDay> loadDayActions() {
        List<SportDay> days = new ArrayList<>(Arrays.asList(read("day_actions.json", SportDay[].class)));
        DaoSession session = SportRepository.getInstance().getDaoSession();
        session.getDayActionRecordDao().insertOrReplaceInTx(days);
        for (SportDay day : days) {
            session.getSportItemBaseRecordDao().insertOrReplaceInTx(day.items);
        }
        return days;
    }

    public Collection<SportItemBaseRecord> loadSportItems(String assetJson) {
        return Arrays.asList(read(assetJson, SportItemBaseRecord[].class));
    }

    private <T> T read(String asset, Class<T> type) {
        try (Reader reader = new InputStreamReader(WalkApplication.getInstance().getAssets().open(asset),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + asset, e);
        }
    }
}
