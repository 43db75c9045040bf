package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.data.AlarmClock;
import app.data.DaySportRecord;
import app.data.DrinkWater;
import app.data.Reminder;
import app.data.SportInfo;
import app.data.SportRecord;
import app.data.SportSummary;
import app.data.WeightRecord;

import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;
import com.hg.fitkeep.walk.fit.model.LangOffiline;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SportRepositoryTest {

    @Before
    public void openFreshDatabase() {
        // The repository keeps its session in static fields; each test has a new application.
        SportRepository.instance = null;
        SportRepository.localSportDao = null;
        SportRepository.weightRecordDao = null;
        SportRepository.alarmClockDao = null;
        SportRepository.drinkWaterDao = null;
    }

    @Test
    public void daySummaryKeepsStepsAndDistanceApart() {
        long day = DateTimeUtils.startOfDay(System.currentTimeMillis()) / 1000;
        // As SportDataManager stores a day: distance holds the steps, steps the metres.
        SportSummary summary = new SportSummary(day, "", 3600, 4200, 180, 5600);
        SportRepository.getInstance().updateSport(summary);

        List<SportSummary> read = SportRepository.getInstance().getSportAtTime(day + 5000);
        assertEquals(1, read.size());
        assertEquals(5600, (int) read.get(0).getDistance());
        assertEquals(4200, (int) read.get(0).getSteps());
        assertEquals(180, (int) read.get(0).getCalories());
        assertEquals(3600, read.get(0).getDuration());
        try (Cursor c = SportRepository.getInstance().getDaoSession().getDatabase()
                .rawQuery("SELECT STEP, DISTANCE FROM LOCAL_SPORT", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(5600, c.getInt(0));
            assertEquals(4200, c.getInt(1));
        }
        assertEquals(day, SportRepository.getInstance().getLatestSport().get(0).getDateTime());
    }

    @Test
    public void drinksOfTodayAreListed() {
        DrinkWater drink = SportRepository.getInstance().addDrinkWater(250);
        assertNotNull(drink.getId());

        List<DrinkWater> today = SportRepository.getInstance().getTodayDrinkWaters();
        assertEquals(1, today.size());
        assertEquals(250, today.get(0).getAmount());
        assertEquals(drink.getTime(), today.get(0).getTime());
        assertTrue(SportRepository.getInstance().getDrinkWaterRecords(1).isEmpty());
    }

    @Test
    public void alarmClocksAreSavedUpdatedAndRemoved() {
        AlarmClock eight = new AlarmClock(8 * 3600_000L, true);
        AlarmClock seven = new AlarmClock(7 * 3600_000L, true);
        SportRepository.getInstance().saveAlarmClocks(Arrays.asList(eight, seven));
        eight.setEnabled(false);
        SportRepository.getInstance().updateAlarmClock(eight);

        List<AlarmClock> clocks = SportRepository.getInstance().getAlarmClocks();
        assertEquals(2, clocks.size());
        assertEquals(7 * 3600_000L, clocks.get(0).getId());
        assertTrue(clocks.get(0).isEnabled());
        assertFalse(clocks.get(1).isEnabled());

        // ReminderActivity removes one reminder through this call.
        SportRepository.getInstance().insertAlarmClock(seven);
        assertEquals(1, SportRepository.getInstance()
                .getAlarmClocksByDayTimes(Arrays.asList(7 * 3600_000L, 8 * 3600_000L)).size());
    }

    @Test
    public void weightSampleKeepsWeightAndHeight() {
        long today = DateTimeUtils.startOfDay(System.currentTimeMillis());
        SportRepository.getInstance().saveWeightRecord(new WeightRecord(today, 70.5f, 175f));

        assertTrue(SportRepository.getInstance().hasWeightRecordToday());
        WeightRecord read = SportRepository.getInstance().getWeightRecords().get(0);
        assertEquals(70.5f, read.getWeight(), 0f);
        assertEquals(175f, read.getHeight(), 0f);
    }

    @Test
    public void workoutDayLoadsItsItemList() {
        OfflineStore.saveSportStats(new DaySportRecord(7, "day 7", 1.5f));
        OfflineStore.replaceSportItemRecords(Arrays.asList(
                new SportItemBaseRecord(1, 11, "squat", "legs", 20, 0, "squat.png", "slow", 2, 1, 7),
                new SportItemBaseRecord(2, 12, "plank", "core", 0, 30, "plank.png", "flat", 1, 2, 7)));
        // Saving a day's list again replaces it.
        OfflineStore.replaceSportItemRecords(Arrays.asList(
                new SportItemBaseRecord(3, 13, "lunge", "legs", 12, 0, "lunge.png", "deep", 2, 1, 7)));

        List<DaySportRecord> days = OfflineStore.loadSportStats();
        assertEquals(1, days.size());
        assertEquals("day 7", days.get(0).getDate());
        List<SportItemBaseRecord> items = days.get(0).getItems();
        assertEquals(1, items.size());
        SportItemBaseRecord item = items.get(0);
        assertEquals("lunge", item.getSportName());
        assertEquals("legs", item.getSportMsg());
        assertEquals(12, item.getSportCount());
        assertEquals("lunge.png", item.getSportImg());
        assertEquals("deep", item.getSportTips());
        assertEquals(2, item.getSportSpeed());
        assertEquals(1, item.getSportType());
    }

    @Test
    public void offlineTablesReadBackWhatWasSaved() {
        OfflineStore.insertLangOffline(5, "1+1", "2", 1);
        LangOffiline lang = OfflineStore.findLangOffline("1+1");
        assertEquals("2", lang.getResult());
        assertNull(OfflineStore.findLangOffline("2+2"));

        OfflineStore.insertSportEvent(9 * 3600_000L, "1,3,5", 2);
        Reminder reminder = OfflineStore.getSportEvents().get(0);
        assertEquals(9 * 3600_000L, reminder.getTime());
        assertEquals("1,3,5", reminder.getMessage());
        assertEquals(2, reminder.getType());

        OfflineStore.saveSportItem(new SportInfo(3, "walk", "outdoor", "km", "u", "d", "i", "c", "n", "t"));
        SportInfo info = OfflineStore.getSportItems().get(0);
        assertEquals("outdoor", info.getCategory());
        assertEquals("t", info.getTag());

        OfflineStore.saveSportSummary("run", 100, 400, 300, 4);
        SportRecord record = SportRepository.getInstance().getDaoSession().getSportRecordDao().loadAll().get(0);
        assertEquals("run", record.getName());
        assertEquals(300, record.getDuration());
    }
}
