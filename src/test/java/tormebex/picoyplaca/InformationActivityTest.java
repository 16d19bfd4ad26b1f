/*
 * Robolectric tests of the information screen, built from an intent that holds a city and a plate.
 * One test recomputes the expected wording with PicoYPlacaCalculator for today and for each of the
 * next seven days, so it passes on any run date. The other test shows that without extras the
 * labels and the table keep what the layout gives them.
 */
package tormebex.picoyplaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tormebex.picoyplaca.RestrictionTypes.Result;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodayAndTheNextSevenDaysForThePlate() {
        // A plate whose last digit's parity differs from today's day, so that it is free now.
        Calendar day = Calendar.getInstance();
        // On the 14th, (14 + 1) % 2 is 1, which gives ABC121, an odd plate on an even day.
        String plate = "ABC12" + (day.get(Calendar.DAY_OF_MONTH) + 1) % 2;
        Intent intent = new Intent().putExtra("city", "Bogotá").putExtra("licensePlate", plate);
        View screen = Robolectric.buildActivity(InformationActivity.class, intent).setup().get().getWindow().getDecorView();

        PicoYPlacaCalculator calculator = new PicoYPlacaCalculator();
        assertEquals("Bogotá", text(screen, R.id.lblCity));
        assertEquals(plate, text(screen, R.id.lblLicensePlate));
        // Today's line uses Scope.ALL, and its text differs only when the day is a holiday.
        String today = calculator.getRestriction(Calendar.getInstance(), plate, RestrictionTypes.Scope.ALL) == Result.NOT_APPLY_HOLIDAY
                ? "Hoy no tiene Pico y Placa(Festivo)." : "Hoy no tiene Pico y Placa.";
        assertEquals(today, text(screen, R.id.lblPicoYPlaca));

        TableLayout table = screen.findViewById(R.id.tblInformation);
        assertEquals(7, table.getChildCount());
        for (int i = 0; i < 7; i++) {
            // The calendar is advanced before each row is read, so row 0 is tomorrow and row 6 is
            // seven days ahead.
            day.add(Calendar.DATE, 1);
            View row = table.getChildAt(i);
            assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(day.getTime()), text(row, R.id.lblDate));

            Result result = calculator.getRestriction(day, plate, RestrictionTypes.Scope.DAY);
            if (result == Result.APPLY_TODAY) {
                assertEquals("Si tiene", text(row, R.id.lblMessage));
                // Only restricted days get a coloured background; the other rows must have none at
                // all.
                assertEquals(Color.parseColor("#FFFF8A8A"), ((ColorDrawable) row.getBackground()).getColor());
            } else {
                assertEquals(result == Result.NOT_APPLY_WEEKEND ? "No tiene (Fin semana)"
                        : result == Result.NOT_APPLY_HOLIDAY ? "No tiene (Festivo)" : "No tiene", text(row, R.id.lblMessage));
                assertNull(row.getBackground());
            }
        }
    }

    @Test
    public void withoutExtrasTheLabelsKeepTheirLayoutText() {
        // Built without an intent, so no city or plate reaches the screen and no rows are added.
        View screen = Robolectric.buildActivity(InformationActivity.class).setup().get().getWindow().getDecorView();

        assertEquals("Ciudad", text(screen, R.id.lblCity));
        assertEquals("Placa", text(screen, R.id.lblLicensePlate));
        assertEquals(0, ((TableLayout) screen.findViewById(R.id.tblInformation)).getChildCount());
    }
}
