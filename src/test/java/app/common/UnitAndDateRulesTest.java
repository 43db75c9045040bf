package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The conversions, formats and day keys that the screens, charts and notifications rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitAndDateRulesTest {

    private Locale savedLocale;

    @Before
    public void useCommaDecimalLocale() {
        // Texts are split on '.', so they must keep it in a language that writes "1,5".
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void bmiIsWeightOverSquaredHeightInMetres() {
        assertEquals(20.76f, UnitConverter.calculateBmi(60f, 170f), 0.01f);
        assertEquals(20f, UnitConverter.calculateBmi(80f, 200f), 0.0001f);
    }

    @Test
    public void heightSplitsIntoFeetAndInchesAndBack() {
        // 170 cm is 66.93 in: 5 ft and 6.9 in.
        assertEquals("5", UnitConverter.toHeightMainPart(170));
        assertEquals("6.9", UnitConverter.toHeightDecimalPart(170));
        assertEquals("169.9", UnitConverter.combineHeight(6.9, 5));
        // 100 cm is 39.37 in: 3 ft and 3.4 in, which make 100.1 cm again.
        assertEquals("3", UnitConverter.toHeightMainPart(100));
        assertEquals("3.4", UnitConverter.toHeightDecimalPart(100));
        assertEquals("100.1", UnitConverter.combineHeight(3.4, 3));
    }

    @Test
    public void weightConvertsBetweenKilogramsAndPounds() {
        assertEquals("132.3", UnitConverter.formatWeightLb(60));
        assertEquals("60.0", UnitConverter.formatWeight(132.3));
        assertEquals("0.0", UnitConverter.formatWeight(0));
    }

    @Test
    public void thousandthsShowInWholeUnits() {
        // Metres as kilometres and thousandths of a kcal as kcal.
        assertEquals("1.23", UnitConverter.formatDistance(1234, true));
        assertEquals("0.00", UnitConverter.formatDistance(0, true));
        assertEquals("150", UnitConverter.formatDistance(150000, false));
        assertEquals("2", UnitConverter.formatDistance(1500, false));
    }

    @Test
    public void kilometresConvertToMiles() {
        assertEquals("6.21", UnitConverter.formatMiles(10));
        assertEquals("0.00", UnitConverter.formatMiles(0));
        assertEquals("0.93", UnitConverter.formatMiles(1.5f));
    }

    @Test
    public void stepsGiveDistanceAndCalories() {
        // A step is 0.415 of the height: 1000 steps at 170 cm are 705 m.
        assertEquals(705, UnitConverter.estimateDistance(170f, 1000));
        // 1.036 kcal per kg and km: 60 kg over 0.705 km.
        assertEquals(43.82f, UnitConverter.estimateCalories(60f, 170f, 1000), 0.01f);
        assertEquals(0f, UnitConverter.estimateCalories(60f, 170f, 0), 0f);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPxScalesByScreenDensity() {
        assertEquals(32, DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 16));
        assertEquals(1, DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 0.3f));
    }

    @Test
    public void dayKeysNameToday() {
        Calendar before = Calendar.getInstance();
        String dateString = DateTimeUtils.getCurrentDateString();
        int dateNumber = DateTimeUtils.getTodayDateNumber();
        Calendar after = Calendar.getInstance();
        // Either side of a midnight that falls during the test is accepted.
        List<String> strings = Arrays.asList(slashDate(before), slashDate(after));
        List<Integer> numbers = Arrays.asList(dateNumber(before), dateNumber(after));
        assertTrue(dateString, strings.contains(dateString));
        assertTrue(String.valueOf(dateNumber), numbers.contains(dateNumber));
    }

    @Test
    public void dayRulesHoldAcrossADaylightSavingChangeAndInEitherOrder() {
        TimeZone savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The night of 10 March 2024 has 23 hours there.
            Calendar c = Calendar.getInstance();
            c.set(2024, Calendar.MARCH, 9, 12, 0, 0);
            long before = c.getTimeInMillis();
            c.set(2024, Calendar.MARCH, 10, 12, 0, 0);
            assertEquals(1, DateTimeUtils.getDaysBetween(before, c.getTimeInMillis()));
            // The same day of the month, a month earlier, is another day.
            c.set(2024, Calendar.FEBRUARY, 10, 12, 0, 0);
            assertFalse(DateTimeUtils.isSameDay(before + 86400000L, c.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(savedZone);
        }
    }

    private static String slashDate(Calendar c) {
        return String.format(Locale.US, "%04d/%02d/%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static int dateNumber(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }
}
