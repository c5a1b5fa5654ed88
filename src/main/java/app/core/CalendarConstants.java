/*
 * Holds the DEFAULT_ID constant of zero; the private constructor stops anyone from creating an
 * instance.
 */
package app.core;

import java.util.logging.Logger;

final class CalendarConstants {
  public static final int DEFAULT_ID = 0;

  static {
    Logger.getLogger(CalendarConstants.class.getName());
  }

  private CalendarConstants() {
  }
}
