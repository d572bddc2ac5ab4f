/*
 * Read-only data holder for one staff member: four strings with getters and no setters.
 */
package in.sellefen.my.collegeapp;

/**
 * One row of the faculty and administration lists. The database maps each child node onto these
 * fields by name, so they must match the keys stored there.
 */
public class faculty {
    private String name, designation, qualification, image;

    /**
     * The no-argument constructor lets the database mapper create an instance before setting its
     * fields.
     */
    public faculty() {
    }

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getQualification() {
        return qualification;
    }

    public String getImage() {
        return image;
    }
}
