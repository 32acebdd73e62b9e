/*
 * ActiveJDBC model bound to table tm_evaluationitem_benchmarks, with default id handling.
 */
package com.galnovex.dms.manage.domains.PO.evaluation;

import org.javalite.activejdbc.Model;
import org.javalite.activejdbc.annotations.Table;

@Table("tm_evaluationitem_benchmarks")
public class TmEvaluationitemBenchmarksPo extends Model {

}
