/*
 * Holds one labelled series for a report: a list of Data pairs, each an index of type T with a
 * value of type K. Both the label and the list are null until set.
 */
package si.elmevo.jtekma.common.reports;

import java.io.Serializable;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;

public class ReportData<T, K> implements Serializable {
    private static final long serialVersionUID = 9154924550097888275L;

    /**
     * One index/value pair; since T and K are unbounded, serializing it succeeds only if the
     * actual index and value objects are serializable.
     */
    public static class Data<T, K> implements Serializable {
        private static final long serialVersionUID = 1365522728009626623L;

        private T index;
        private K value;

        public Data() {
            // empty
        }

        public Data(T index, K value) {
            this.index = index;
            this.value = value;
        }

        public T getIndex() {
            return index;
        }

        public void setIndex(T index) {
            this.index = index;
        }

        public K getValue() {
            return value;
        }

        public void setValue(K value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Data [index=" + index + ", value=" + value + "]";
        }

    }

    private String label;
    private List<Data<T, K>> data;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Data<T, K>> getData() {
        return data;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up in this
     * report.
     */
    public void setData(List<Data<T, K>> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new ObjectToString(ReportData.class)
                .addProperty("label", label)
                .addProperty("data", data)
                .generateString();
    }
}
