/*
 * Builds a formatted date/time string from a millisecond time and a bit mask. formatDateTime first
 * adds a 12- or 24-hour bit from the system setting when neither is given. It then picks an outer
 * pattern resource from the weekday (0x400), time (0xf), date (0x380) and timezone (0x800) bits.
 * Each W, D or T in that pattern is expanded into a further resource string chosen by finer bits,
 * and all other characters are copied. The expansion goes to calendar.a together with
 * stringBuilder, whose text is returned. The class cannot be instantiated.
 */
package miuix.pickerwidget.date;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.TimeZone;

import miuix.core.util.Pools;
import miuix.pickerwidget.R;

public class DateUtils {
    /**
     * Every call, including a reflective one, fails here, so only the static members are usable.
     */
    public DateUtils() throws InstantiationException {
        throw new InstantiationException("Cannot instantiate utility class");
    }

    /**
     * The Manager handed to Pools.a builds each Calendar with the no-argument constructor;
     * formatDateTime takes one calendar per call and passes it back at the end.
     */
    public static final Pools.Pool<Calendar> calendarPool = Pools.a(new Pools.Manager<Calendar>() {
        @Override
        public Calendar a() {
            return new Calendar();
        }
    }, 1);

    /**
     * flags is a bit mask read only by the tests below, so unknown bits are ignored. A D in the
     * pattern with none of 0x80, 0x100, 0x200 set, or a T with none of 1, 2, 4, 8 set, throws
     * IllegalArgumentException.
     */
    public static String formatDateTime(Context context, long millis, int flags) {

        // stringBuilder is later passed to calendar.a along with the expanded pattern, and its
        // text becomes the return value.
        StringBuilder stringBuilder = Pools.c.a();

        // Fall back to the system 12/24 hour setting when neither is requested
        if ((flags & 0x10) == 0
                && (flags & 0x20) == 0) {
            // Example: flags 0x8F has neither 0x10 nor 0x20, so it becomes 0xAF on a 24-hour
            // device and 0x9F otherwise. After this step at least one of 0x10 and 0x20 is always
            // set.
            if (DateFormat.is24HourFormat(context)) {
                flags |= 0x20;
            } else {
                flags |= 0x10;
            }
        }

        // R.string.empty stays selected only when 0x400, 0xf, 0x380 and 0x800 are all clear; for
        // example, flags 0x20 alone yields the empty resource.
        int fmtResId = R.string.empty;
        // Four independent tests pick the pattern: 0x400 adds the weekday, any bit of 0xf adds
        // time, any bit of 0x380 adds date, and 0x800 picks the _timezone variant. Example: 0x484
        // has 0x400, 0x4 and 0x80 but not 0x800, giving fmt_weekday_date_time.
        if ((flags & 0x400) == 0x400) {
            if ((flags & 0xf) != 0) {
                if ((flags & 0x380) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_weekday_date_time_timezone;
                    } else {
                        fmtResId = R.string.fmt_weekday_date_time;
                    }
                } else {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_weekday_time_timezone;
                    } else {
                        fmtResId = R.string.fmt_weekday_time;
                    }
                }
            } else {
                if ((flags & 0x380) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_weekday_date_timezone;
                    } else {
                        fmtResId = R.string.fmt_weekday_date;
                    }
                } else {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_weekday_timezone;
                    } else {
                        fmtResId = R.string.fmt_weekday;
                    }
                }
            }
        } else {
            // The same three tests without the weekday prefix. Example: 0x8A0 has no 0x400 and no
            // time bits, but has 0x80 and 0x800, giving fmt_date_timezone.
            if ((flags & 0xf) != 0) {
                if ((flags & 0x380) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_date_time_timezone;
                    } else {
                        fmtResId = R.string.fmt_date_time;
                    }
                } else {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_time_timezone;
                    } else {
                        fmtResId = R.string.fmt_time;
                    }
                }
            } else {
                if ((flags & 0x380) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_date_timezone;
                    } else {
                        fmtResId = R.string.fmt_date;
                    }
                } else {
                    if ((flags & 0x800) == 0x800) {
                        fmtResId = R.string.fmt_timezone;
                    }
                }
            }
        }

        // fmt is read once. Only its own characters are scanned below, so W, D or T inside the
        // sub-resources appended later are never expanded again.
        final String fmt = context.getString(fmtResId);
        // out collects the expanded pattern that is later passed to calendar.a; it is separate
        // from stringBuilder, which is passed alongside it.
        final StringBuilder out = Pools.c.a();
        final Calendar calendar = calendarPool.a();

        // These two calls come before the loop, so the calendar.b(20), b(21) and b(22) reads in
        // the T branch happen only after millis has been passed to the calendar.
        calendar.a((TimeZone) null);
        calendar.b(millis);

        // Each character is handled on its own. fmtResId is reused inside D and T for the
        // sub-pattern id, because the outer id is not needed once fmt has been read.
        for (int i = 0, s = fmt.length(); i < s; ++i) {
            char digit = fmt.charAt(i);
            switch (digit) {
                // 0x2000 selects fmt_weekday_short over fmt_weekday_long; the chosen resource text
                // is appended as is.
                case 'W': {
                    if ((flags & 0x2000) == 0x2000) {
                        out.append(context.getString(R.string.fmt_weekday_short));
                    } else {
                        out.append(context.getString(R.string.fmt_weekday_long));
                    }
                    break;
                }
                // The style is chosen by precedence: 0x8000 (numeric) beats 0x1000 (short), which
                // beats the long style. Within a style, 0x200, 0x100 and 0x80 pick the fields. A
                // year without a month ignores 0x80, and a day appears alone only when neither
                // year nor month is set. Examples: 0x1380 gives fmt_date_short_year_month_day;
                // 0x9280 takes the numeric branch with year but no month, giving
                // fmt_date_numeric_year. Short and long share fmt_date_year and fmt_date_day.
                case 'D': {
                    if ((flags & 0x8000) == 0x8000) {
                        if ((flags & 0x200) == 0x200) {
                            if ((flags & 0x100) == 0x100) {
                                if ((flags & 0x80) == 0x80) {
                                    fmtResId = R.string.fmt_date_numeric_year_month_day;
                                } else {
                                    fmtResId = R.string.fmt_date_numeric_year_month;
                                }
                            } else {
                                fmtResId = R.string.fmt_date_numeric_year;
                            }
                        } else if ((flags & 0x100) == 0x100) {
                            if ((flags & 0x80) == 0x80) {
                                fmtResId = R.string.fmt_date_numeric_month_day;
                            } else {
                                fmtResId = R.string.fmt_date_numeric_month;
                            }
                        } else if ((flags & 0x80) == 0x80) {
                            fmtResId = R.string.fmt_date_numeric_day;
                        } else {
                            throw new IllegalArgumentException("no any time date");
                        }
                    } else if ((flags & 0x1000) == 0x1000) {
                        if ((flags & 0x200) == 0x200) {
                            if ((flags & 0x100) == 0x100) {
                                if ((flags & 0x80) == 0x80) {
                                    fmtResId = R.string.fmt_date_short_year_month_day;
                                } else {
                                    fmtResId = R.string.fmt_date_short_year_month;
                                }
                            } else {
                                fmtResId = R.string.fmt_date_year;
                            }
                        } else if ((flags & 0x100) == 0x100) {
                            if ((flags & 0x80) == 0x80) {
                                fmtResId = R.string.fmt_date_short_month_day;
                            } else {
                                fmtResId = R.string.fmt_date_short_month;
                            }
                        } else if ((flags & 0x80) == 0x80) {
                            fmtResId = R.string.fmt_date_day;
                        } else {
                            throw new IllegalArgumentException("no any time date");
                        }
                    } else {
                        if ((flags & 0x200) == 0x200) {
                            if ((flags & 0x100) == 0x100) {
                                if ((flags & 0x80) == 0x80) {
                                    fmtResId = R.string.fmt_date_long_year_month_day;
                                } else {
                                    fmtResId = R.string.fmt_date_long_year_month;
                                }
                            } else {
                                fmtResId = R.string.fmt_date_year;
                            }
                        } else if ((flags & 0x100) == 0x100) {
                            if ((flags & 0x80) == 0x80) {
                                fmtResId = R.string.fmt_date_long_month_day;
                            } else {
                                fmtResId = R.string.fmt_date_long_month;
                            }
                        } else if ((flags & 0x80) == 0x80) {
                            fmtResId = R.string.fmt_date_day;
                        } else {
                            throw new IllegalArgumentException("no any time date");
                        }
                    }

                    out.append(context.getString(fmtResId));
                    break;
                }
                case 'T': {
                    // The copy keeps trimming local to this T, so a second T in the same pattern
                    // starts again from the full flags.
                    int _flags = flags;

                    // With flag 0x4000, drop trailing time fields whose calendar value is zero
                    if ((_flags & 0x4000) == 0x4000
                            && ((_flags & 1) != 1 || calendar.b(22) == 0)
                            && (_flags & 0xe) != 0) {
                        // Each step clears a bit only while a higher time bit remains (0xe, then
                        // 0xc, then 8), so trimming never removes the last requested time bit. An
                        // unrequested field counts as zero, so trimming goes on past it. Example:
                        // 0x402F with b(22), b(21) and b(20) all 0 clears 1, then 2, then 4,
                        // leaving 8 and fmt_time_24hour. If only b(21) is nonzero, bits 2 and 4
                        // stay, giving fmt_time_24hour_minute_second.
                        _flags = _flags & ~1;
                        if (((_flags & 2) != 2 || calendar.b(21) == 0)
                                && (_flags & 0xc) != 0) {
                            _flags = _flags & ~2;
                            if (calendar.b(20) == 0 && (_flags & 8) != 0) {
                                _flags = _flags & ~4;
                            }
                        }
                    }

                    // Bit 8 selects the hour patterns. Lower fields chain: 2 counts only with 4,
                    // and 1 only with 2, so 8|2 without 4 still gives the hour-only pattern. 0x10
                    // is tested and 0x20 is never read, so when both are set the 12-hour patterns
                    // win.
                    if ((_flags & 8) == 8) {
                        if ((_flags & 0x10) == 0x10) {
                            // In 12-hour mode, 0x40 selects the plain patterns; without it the _pm
                            // variants are used. Example: 8|4|0x10 without 0x40 gives
                            // fmt_time_12hour_minute_pm.
                            if ((_flags & 0x40) == 0x40) {
                                if ((_flags & 4) == 4) {
                                    if ((_flags & 2) == 2) {
                                        if ((_flags & 1) == 1) {
                                            fmtResId = R.string.fmt_time_12hour_minute_second_millis;
                                        } else {
                                            fmtResId = R.string.fmt_time_12hour_minute_second;
                                        }
                                    } else {
                                        fmtResId = R.string.fmt_time_12hour_minute;
                                    }
                                } else {
                                    fmtResId = R.string.fmt_time_12hour;
                                }
                            } else {
                                if ((_flags & 4) == 4) {
                                    if ((_flags & 2) == 2) {
                                        if ((_flags & 1) == 1) {
                                            fmtResId = R.string.fmt_time_12hour_minute_second_millis_pm;
                                        } else {
                                            fmtResId = R.string.fmt_time_12hour_minute_second_pm;
                                        }
                                    } else {
                                        fmtResId = R.string.fmt_time_12hour_minute_pm;
                                    }
                                } else {
                                    fmtResId = R.string.fmt_time_12hour_pm;
                                }
                            }
                        } else {
                            if ((_flags & 4) == 4) {
                                if ((_flags & 2) == 2) {
                                    if ((_flags & 1) == 1) {
                                        fmtResId = R.string.fmt_time_24hour_minute_second_millis;
                                    } else {
                                        fmtResId = R.string.fmt_time_24hour_minute_second;
                                    }
                                } else {
                                    fmtResId = R.string.fmt_time_24hour_minute;
                                }
                            } else {
                                fmtResId = R.string.fmt_time_24hour;
                            }
                        }
                    } else if ((_flags & 4) == 4) {
                        if ((_flags & 2) == 2) {
                            if ((_flags & 1) == 1) {
                                fmtResId = R.string.fmt_time_minute_second_millis;
                            } else {
                                fmtResId = R.string.fmt_time_minute_second;
                            }
                        } else {
                            fmtResId = R.string.fmt_time_minute;
                        }
                    } else if ((_flags & 2) == 2) {
                        if ((_flags & 1) == 1) {
                            fmtResId = R.string.fmt_time_second_millis;
                        } else {
                            fmtResId = R.string.fmt_time_second;
                        }
                    } else if ((_flags & 1) == 1) {
                        fmtResId = R.string.fmt_time_millis;
                    } else {
                        // Reached only when none of 1, 2, 4, 8 is set in _flags; trimming cannot
                        // lead here because it always keeps one time bit.
                        throw new IllegalArgumentException("no any time date");
                    }

                    out.append(context.getString(fmtResId));
                    break;
                }

                // Any other character, including spaces, punctuation and letters other than W, D
                // and T, is copied unchanged.
                default: {
                    out.append(digit);
                    break;
                }
            }
        }

        // out is complete at this point and is not read by this method after the call; the text
        // returned below is what stringBuilder holds afterwards.
        calendar.a(context, stringBuilder, out);

        // out and calendar are handed back only after calendar.a has finished with them.
        Pools.c.a(out);
        calendarPool.a(calendar);

        // toString copies the text into an immutable String before stringBuilder is passed to
        // Pools.c.a, so the returned value is unaffected by later writes to that builder.
        String trimmed = stringBuilder.toString();
        Pools.c.a(stringBuilder);
        return trimmed;
    }
}
