// Stand-in for the exhaustive-when failure, handing on to Kotlin's NoWhenBranchMatchedException.
package errors;

import kotlin.NoWhenBranchMatchedException;

public final class InvalidWeekdayException extends NoWhenBranchMatchedException {
}
