/*
 * Holds one unpaid charge, made of a concept, an amount and a due date.
 */
package zentetro.models.V2;

/**
 * A payment the student still owes.
 */
public class StudentPendingPaymentsResponse {
    private String Concept = "";
    /**
     * AdapterPendingPayment formats this with "$%.2f", so 1250.5 shows as "$1250.50".
     */
    private double Amount = 0;
    /**
     * The due date is a string and is shown exactly as received.
     */
    private String DueDate = "";

    public String getConcept() {
        return Concept;
    }

    public double getAmount() {
        return Amount;
    }

    public String getDueDate() {
        return DueDate;
    }
}
