package cn.quaderex.feitu.presenter.contract;

/**
 * Loads the professional titles for a department type, or for the department with the given id
 * in a hospital.
 */
public interface ContentView {
    void loadProfessions(String departmentType);

    void loadProfessionsByApartment(String hospitalCode, String apartmentId);
}
